package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Walks commits from the roots, all children before their parents. */
public interface GraphWalker {
	void walk(@NotNull Set<CommitId> roots, @NotNull Callback callback) throws GitHubException;

	interface Callback {
		/** Returns false to end the walk. */
		boolean visit(@NotNull CommitId commit, int depth, @NotNull Edges edges) throws GitHubException;
	}

	interface Edges {
		/** Passes each parent with the round it was walked in (0: not yet) and the commit's parent count. */
		void forEachEdge(@NotNull EdgeConsumer consumer) throws GitHubException;
	}
}
