package norterex;

import org.jetbrains.annotations.Nullable;

/** A local branch against its upstream: the commits only it has (ahead) and only the upstream has (behind). */
public record BranchState(GitRef ref, @Nullable GitRef localTracked, @Nullable GitRef remoteTracked, int ahead, int behind,
		@Nullable GitRef nearestTrackingRef, @Nullable CommitId remoteCommit) {
	/** The upstream: a remote branch, or a local one. */
	public @Nullable GitRef getTrackedRef() {
		return remoteTracked != null ? remoteTracked : localTracked;
	}
}
