/*
 * Resets a branch's section in the repository's git config and saves the change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class BranchConfigWriter extends RepositoryOperation {
    public BranchConfigWriter(@NotNull GitRepository context) {
        super(context);
    }

    public void writeBranchConfig(GitRef branch) throws ConfigException, ConfigSaveException {
        GitConfig config = this.getGitRepository().getConfig();
        config.load();
        // The section is keyed by "branch" and the branch's short name.
        config.resetSection("branch", branch.getShortName());
        config.save();
    }
}
