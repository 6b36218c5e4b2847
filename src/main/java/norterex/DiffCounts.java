/*
 * Holds six running counters, with a copy for snapshots and minus for per-field differences, so a
 * caller can snapshot before some work and subtract afterwards to get that work's counts.
 */
package norterex;

public class DiffCounts
{
	long walked;
	long reachability;
	long divergence;
	long headWalk;
	long subtrees;
	int rebuilds;

	public DiffCounts copy() {
		DiffCounts counts = new DiffCounts();
		counts.walked = this.walked;
		counts.reachability = this.reachability;
		counts.divergence = this.divergence;
		counts.headWalk = this.headWalk;
		counts.subtrees = this.subtrees;
		counts.rebuilds = this.rebuilds;
		return counts;
	}

	/**
	 * Each field is subtracted on its own, for example walked 10 minus 4 gives 6; nothing checks
	 * that a result stays non-negative.
	 */
	public DiffCounts minus(DiffCounts other) {
		DiffCounts counts = new DiffCounts();
		counts.walked = this.walked - other.walked;
		counts.reachability = this.reachability - other.reachability;
		counts.divergence = this.divergence - other.divergence;
		counts.headWalk = this.headWalk - other.headWalk;
		counts.subtrees = this.subtrees - other.subtrees;
		counts.rebuilds = this.rebuilds - other.rebuilds;
		return counts;
	}
}
