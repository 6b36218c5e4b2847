package norterex;

import java.util.BitSet;

/** Marks the commits reachable from remote branches and tags: those are pushed. */
public final class ReachabilityCalculator extends WalkCalculator {
	private BitSet marked = new BitSet();

	public static ReachabilityCalculator create() {
		return new ReachabilityCalculator();
	}

	public static ReachabilityCalculator recreate(ReachabilityCalculator old) {
		return old.carryTo(new ReachabilityCalculator());
	}

	void init(ReachabilityRoots roots, Snapshot snapshot, CommitTracker tracker) {
		marked = new BitSet(tracker.size());
		for (CommitId id : roots.trackingRequired()) {
			final GraphNode node = snapshot.getNode(id);
			if (node != null) marked.set(node.index);
		}
	}

	WalkDecision process(CommitNode node, NodeGraph nodes) {
		processed++;
		final GraphNode n = (GraphNode) node;
		if (!marked.get(n.index)) return WalkDecision.regular;
		for (GraphNode parent : n.parents) marked.set(parent.index);
		// the marks must still reach ancestors that unmarked commits lead to
		return WalkDecision.irregular;
	}

	void finish(CommitNet net) {
		cells = Math.max(cells, marked.size());
	}

	public boolean isReachable(CommitNode node) {
		return marked.get(((GraphNode) node).index);
	}
}
