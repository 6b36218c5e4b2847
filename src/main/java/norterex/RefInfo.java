/*
 * Snapshot of one reference: its name, optional upstream, symbolic target, commit, and optional
 * remote and pending commits. The constructor derives a tracking pair when a remote commit is
 * known. Equality and hashing cover only the constructor arguments.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefInfo
{
	private final GitRef refName;
	final GitRef upstream;

	final boolean isSymbolic;
	final GitRef target;

	final CommitId commitId;

	final CommitId remoteCommit;
	private final CommitId pendingCommit;

	final TrackingPair trackingPair;

	/**
	 * The only non-final field; it is left out of equals and hashCode, so changing it does not
	 * alter a RefInfo's identity in hash-based collections.
	 */
	@Nullable  BranchState state;

	protected RefInfo( @NotNull GitRef refName, @Nullable GitRef upstream, boolean isSymbolic, @Nullable GitRef target,  @NotNull CommitId commitId, @Nullable CommitId remoteCommit, @Nullable CommitId pendingCommit)
	{
		this.refName = refName;
		this.upstream = upstream;
		this.isSymbolic = isSymbolic;
		this.target = target;
		this.commitId = commitId;

		this.remoteCommit = remoteCommit;
		this.pendingCommit = pendingCommit;

		// Built only when remoteCommit is set, pairing the remote name taken from refName with the
		// local and remote commits; otherwise null.
		this.trackingPair = remoteCommit != null? new TrackingPair(refName.getRemoteName(), commitId, remoteCommit): null;

	}

	@Override public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// RefInfo.
		if (o == null || getClass() != o.getClass()) return false;
		RefInfo refInfo = (RefInfo) o;
		if (!refName.equals(refInfo.refName)) return false;
		if (upstream!= null? !upstream.equals(refInfo.upstream): refInfo.upstream!= null) return false;
		if (isSymbolic != refInfo.isSymbolic) return false;
		if (target != null? !target.equals(refInfo.target): refInfo.target != null) return false;
		if (!commitId.equals(refInfo.commitId)) return false;
		if (remoteCommit!= null? !remoteCommit.equals(refInfo.remoteCommit): refInfo.remoteCommit!= null) return false;
		return pendingCommit != null ? pendingCommit.equals(refInfo.pendingCommit) : refInfo.pendingCommit == null;
	}

	@Override public int hashCode() {
		int result = refName.hashCode();
		result = 31 * result + (upstream != null ? upstream.hashCode() : 0);
		result = 31 * result + (isSymbolic ? 1 : 0);
		result = 31 * result + (target != null ? target.hashCode() : 0);
		result = 31 * result + commitId.hashCode();
		result = 31 * result + (remoteCommit != null ? remoteCommit.hashCode() : 0);
		result = 31 * result + (pendingCommit != null ? pendingCommit.hashCode() : 0);
		return result;
	}
}
