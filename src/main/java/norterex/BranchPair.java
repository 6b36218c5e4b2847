/*
 * Pairs a pull request reference with its local branch node; both are fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BranchPair {
	public final PullRequestRef pullRequest;
	public final ChangeNode localBranch;

	public BranchPair(@NotNull PullRequestRef pullRequest, @NotNull ChangeNode localBranch) {
		this.pullRequest = pullRequest;
		this.localBranch = localBranch;
	}
}
