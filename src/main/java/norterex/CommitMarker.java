/*
 * Records marks for graph nodes in a bit set keyed by each node's dense index; mark and isMarked
 * cast the node to GraphNode.
 */
package norterex;

import java.util.BitSet;

final class CommitMarker {
	private final BitSet marks;

	CommitMarker(CommitTracker tracker) {
		marks = new BitSet(tracker.size());
	}

	void mark(CommitNode node) {
		marks.set(((GraphNode) node).index);
	}

	boolean isMarked(CommitNode node) {
		return marks.get(((GraphNode) node).index);
	}
}
