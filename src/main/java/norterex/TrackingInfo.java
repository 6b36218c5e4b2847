package norterex;

import org.jetbrains.annotations.Nullable;

/** A branch's configured upstream: branch.X.remote and branch.X.merge. */
public record TrackingInfo(String remote, String merge) {
	public @Nullable GitRef getTrackedRef() {
		// Remote "." means the upstream is a local ref, so merge is used as the ref directly.
		if (remote.equals(".")) return GitRef.of(merge);
		// Only merge values starting with GitRef.HEADS map to a remote ref; others give null.
		return merge.startsWith(GitRef.HEADS) ? GitRef.create(remote, merge.substring(GitRef.HEADS.length())) : null;
	}
}
