/*
 * Walks commits from each pair's local and upstream commit and pushes per-pair reach bits on to
 * parents. A commit counts for one side when only that side's bit reaches it. init seeds the start
 * commits, process runs once per walked commit, and getDivergence reads the counts afterwards.
 * pending holds how many tracked commits are still one-sided, and the walk stops once it drops to
 * zero.
 */
package norterex;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Counts, per pair of local and upstream commit, the commits only one side reaches (ahead, behind). */
public class DivergenceCalculator extends WalkCalculator {
	// bit 2i: reached from pair i's local commit, bit 2i+1: from its upstream; kept for commits not walked yet
	private final Map<CommitId, BitSet> bits = new HashMap<>();
	private final Map<Tuple, Integer> pairs = new HashMap<>();
	private int[] counts = new int[0];
	private int pending;

	public static DivergenceCalculator create() {
		return new DivergenceCalculator();
	}

	public static DivergenceCalculator recreate(DivergenceCalculator old) {
		return old.carryTo(new DivergenceCalculator());
	}

	void init(List<Tuple> tuples, Snapshot snapshot, CommitTracker tracker) {
		bits.clear();
		pairs.clear();
		pending = 0;
		for (Tuple tuple : tuples) {
			// Equal tuples share one index, and the mapping runs before insertion, so three
			// distinct tuples get 0, 1 and 2.
			final int i = pairs.computeIfAbsent(tuple, t -> pairs.size());
			add(tuple.first, bit(2 * i));
			add(tuple.second, bit(2 * i + 1));
		}
		counts = new int[2 * pairs.size()];
	}

	WalkDecision process(CommitNode node, NodeGraph nodes) {
		processed++;
		final BitSet own = bits.remove(node.getId());
		if (own != null) {
			if (isOneSided(own)) {
				pending--;
				for (int i = own.nextSetBit(0); i >= 0; i = own.nextSetBit(i + 1)) {
					// Bit i counts only if its partner bit i ^ 1 is unset; counts[2i] is ahead and
					// counts[2i+1] is behind.
					if (!own.get(i ^ 1)) {
						counts[i]++;
						counted(node, i % 2 == 0);
					}
				}
			}
			for (GraphNode parent : ((GraphNode) node).parents) add(parent.getId(), own);
			cells = Math.max(cells, bits.size());
		}
		return pending > 0 ? WalkDecision.regular : WalkDecision.stop;
	}

	void counted(CommitNode node, boolean ahead) {
	}

	void finish() {
		bits.clear();
	}

	public Divergence getDivergence(Tuple tuple) {
		final Integer i = pairs.get(tuple);
		return i == null ? null : new Divergence(counts[2 * i], counts[2 * i + 1]);
	}

	private void add(CommitId id, BitSet more) {
		final BitSet set = bits.computeIfAbsent(id, k -> new BitSet());
		final boolean before = isOneSided(set);
		set.or(more);
		// Keeps pending equal to the number of one-sided sets in bits by applying the change in
		// this set's state.
		pending += (isOneSided(set) ? 1 : 0) - (before ? 1 : 0);
	}

	private static BitSet bit(int i) {
		final BitSet set = new BitSet();
		set.set(i);
		return set;
	}

	private static boolean isOneSided(BitSet set) {
		for (long word : set.toLongArray()) {
			// XOR with the word shifted right by one marks, at each even position, whether bits 2k
			// and 2k+1 differ. For {0} the word is 1, which stays nonzero; for {0,1} it is 3 ^ 1 =
			// 2, which the mask clears. A pair never straddles two words, since 64 is even.
			if (((word ^ (word >>> 1)) & 0x5555555555555555L) != 0) return true;
		}
		return false;
	}
}
