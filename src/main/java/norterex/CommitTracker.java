package norterex;

/** Hands out the dense node indexes that per-node cells are kept under. */
public final class CommitTracker {
	private final CommitGraph graph;

	CommitTracker(CommitGraph graph) {
		this.graph = graph;
	}

	int size() {
		return graph.nodes.size();
	}
}
