package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeGraph {
	/** Visits the ancestors of the node breadth first, each once; a false answer stops at that ancestor. */
	void visit(@NotNull CommitNode node, @NotNull Visitor visitor) throws GitHubException;

	interface Visitor {
		boolean visit(@NotNull CommitNode node, int depth, int forkCount) throws GitHubException;
	}
}
