/*
 * Adapts a GitRef to the RefName interface, reporting the branch's full name rather than its short
 * name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class BranchRef implements RefName {
    @NotNull
    private final GitRef branch;

    public BranchRef(@NotNull GitRef branch) {
        this.branch = branch;
    }

    @Override
    public String getName() {
        return branch.getFullName();
    }
}
