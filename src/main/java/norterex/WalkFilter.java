/*
 * Holds optional walk criteria (target commit, allowed node set, ref name) and passes itself to a
 * new WalkProcessor; it also merges marks by precedence.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class WalkFilter {
    @Nullable final CommitId target;
    @Nullable final Set allowedNodes;
    @Nullable final GitRef refName;

    public WalkFilter(@Nullable CommitId target, @Nullable Set allowedNodes, @Nullable GitRef refName) {
        this.target = target;
        this.allowedNodes = allowedNodes;
        this.refName = refName;
    }

    public CollectingProcessor createProcessor() {
        return new WalkProcessor(this);
    }

    /**
     * Combines two marks; EXCLUDED wins over MULTIPLE, which wins over SINGLE.
     */
    public static Mark merge(@NotNull Mark l, @Nullable Mark r) {
        // A missing right mark leaves the left one unchanged.
        if (r == null) return l;
        if (l == Mark.EXCLUDED || r == Mark.EXCLUDED) return Mark.EXCLUDED;
        if (l == Mark.MULTIPLE || r == Mark.MULTIPLE) return Mark.MULTIPLE;
        if (l == Mark.SINGLE || r == Mark.SINGLE) return Mark.SINGLE;
        // Reached only if neither mark is EXCLUDED, MULTIPLE or SINGLE; for example, merge(SINGLE,
        // MULTIPLE) returns MULTIPLE before this point.
        throw new AppException();
    }
}
