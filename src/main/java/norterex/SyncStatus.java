/*
 * Reports where a commit stands between head and remote from three precomputed sets (ahead,
 * behind, diverged) and the two tip commits. The answer depends on which inputs were supplied.
 */
package norterex;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SyncStatus implements SyncInfo
{
	@Nullable private final Set aheadSet;
	@Nullable private final Set behindSet;
	@Nullable private final Set divergedSet;

	@Nullable private final CommitId headCommit;
	@Nullable private final CommitId remoteCommit;

	public SyncStatus( @Nullable Set aheadSet,
					   @Nullable Set behindSet,
					   @Nullable Set divergedSet,
					   @Nullable CommitId headCommit,
					   @Nullable CommitId remoteCommit)
	{
		this.aheadSet = aheadSet;
		this.behindSet = behindSet;
		this.divergedSet = divergedSet;

		this.headCommit = headCommit;
		this.remoteCommit = remoteCommit;
	}

	@Nullable
	@Override
	public AheadBehind getAheadBehind(@NotNull CommitId commitId) {
		// Full classification needs all three sets; if any one is null, only the presence of a
		// head commit decides the result.
		if (aheadSet != null && behindSet != null && divergedSet != null) {
			boolean isDiverged = divergedSet.contains(commitId);
			boolean isRemote = Objects.equals(remoteCommit, commitId);
			// The ahead check comes first, so a commit found in both the ahead and behind sets is
			// reported as ahead.
			if (aheadSet.contains(commitId)) {
				// The remote tip must never be in the ahead set; if it is, a SyncException is
				// thrown carrying every set and both tips as comma-joined hashes.
				if (isRemote) {
					StringBuilder msg = new StringBuilder();
					msg.append("AHEAD: ").append( aheadSet.stream().map(id -> ((CommitId) id).getHash()).collect(Collectors.joining(",") )).append("\n");
					msg.append("BEHIND: ").append( behindSet.stream().map(id -> ((CommitId) id).getHash()).collect(Collectors.joining(",") )).append("\n");
					msg.append("DIVERGED: ").append( divergedSet.stream().map(id -> ((CommitId) id).getHash()).collect(Collectors.joining(",") )).append("\n");
					msg.append("HEAD: ").append( headCommit != null? headCommit.getHash(): "<null>").append("\n");
					msg.append("REMOTE: ").append( remoteCommit != null? remoteCommit.getHash(): "<null>").append("\n");
					throw new SyncException("!remoteHead", msg.toString() );
				} else {
					return AheadBehind.of(Direction.AHEAD, isDiverged, isRemote);
				}
			} else if (behindSet.contains(commitId)) {
				// For a behind commit, the diverged flag still comes from the diverged set.
				return AheadBehind.of(Direction.BEHIND, isDiverged, isRemote);
			} else if (isRemote) {
				// A remote tip in neither set is reported with no direction, not diverged and
				// marked as remote.
				return AheadBehind.of(Direction.NONE, false, true);
			} else {
				// A commit in neither set that is not the remote tip gets no status.
				return null;
			}
		} else if (headCommit != null)
		{
			// Sets are missing but a head exists, so the status is known to be not yet computed.
			return AheadBehind.UNSET;
		} else {
			return null;
		}
	}
}
