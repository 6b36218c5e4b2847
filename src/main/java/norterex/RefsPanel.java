package norterex;

import org.jetbrains.annotations.Nullable;

/** The branches/tags/pull requests view of a window and its selection. */
public interface RefsPanel {
	@Nullable CommitRun getCommitRun();

	@Nullable RefTreeNode getSelectedNode();

	@Nullable PullRequestEntry getSelectedPullRequest();

	@Nullable CommitNode getSelectedCommit(boolean single);

	@Nullable CommitNode getCommit();
}
