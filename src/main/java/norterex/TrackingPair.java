package norterex;

/** A local branch's commit and its upstream's commit. */
final class TrackingPair extends Tuple {
	TrackingPair(String remote, CommitId local, CommitId upstream) {
		super(local, upstream);
	}
}
