package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A read-only view of a net, valid while its lock is held. */
public final class Snapshot implements NodeWalker {
	private final CommitGraph graph;

	Snapshot(@NotNull CommitGraph graph) {
		this.graph = graph;
	}

	public @Nullable GraphNode getNode(@Nullable CommitId id) {
		return graph.nodes.get(id);
	}

	/** FULL after the first load, INCREMENTAL once commits were added to loaded ones. */
	@Override public Strategy getStrategy() {
		return graph.strategy;
	}
}
