/*
 * Holds two commit ids as a Pair; TrackingPair extends it.
 */
package norterex;

public class Tuple extends Pair<CommitId, CommitId> {
	public Tuple(CommitId first, CommitId second) {
		super(first, second);
	}
}
