/*
 * A ref snapshot that also carries the remote configuration. It answers commit lookups for
 * branches, tags and HEAD, and implements RefTargets by forwarding to those lookups.
 * findTrackingRefs searches the remotes for branches with the local branch's short name, and
 * findUpstream takes the first of them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repository's refs, HEAD and remote configuration at one moment. */
public final class RefState extends RefSnapshot implements RefTargets {
	private final RemoteConfig remoteConfig;

	RefState(@NotNull Map<GitRef, CommitId> commits, @Nullable GitRef head, @Nullable CommitId headCommit, @NotNull RemoteConfig remoteConfig) {
		super(commits, head, headCommit);
		this.remoteConfig = remoteConfig;
	}

	public static RefState empty() {
		// No refs, no HEAD, and a remote config parsed from no lines.
		return new RefState(Map.of(), null, null, RemoteConfig.parse(List.of()));
	}

	public RefSnapshot getRefSnapshot() {
		return this;
	}

	public Collection<GitRef> getAllRefs() {
		return commits.keySet();
	}

	public @Nullable CommitId getCommit(@NotNull GitRef ref) {
		return resolve(ref);
	}

	public @Nullable CommitId getHeadCommit() {
		return headCommit;
	}

	public @Nullable GitRef getHeadRef() {
		return head;
	}

	public RemoteConfig getRemoteConfig() {
		return remoteConfig;
	}

	public @Nullable TrackingInfo getTrackingInfo(@NotNull GitRef ref) {
		return remoteConfig.getTrackingInfo(ref);
	}

	/** For a branch without configured upstream: the same-named branch of a remote (origin first). */
	public @Nullable GitRef findUpstream(@NotNull GitRef ref, @Nullable String remote, boolean includeMirrors) {
		final List<GitRef> refs = findTrackingRefs(ref, remote, includeMirrors, false).first;
		// With inSyncOnly false the first list holds in-sync refs before the others, so a remote
		// branch at the local commit wins; nothing found gives null.
		return refs.isEmpty() ? null : refs.getFirst();
	}

	/** The same-named branches of the remotes (origin first), those at the branch's own commit first; second: the others. */
	public Pair<List<GitRef>, List<GitRef>> findTrackingRefs(@NotNull GitRef ref, @Nullable String remote, boolean includeMirrors, boolean inSyncOnly) {
		final List<GitRef> inSync = new ArrayList<>();
		final List<GitRef> others = new ArrayList<>();
		for (Remote candidate : remoteConfig.getRemotes()) {
			// Skips remotes other than the named one when a remote is given, and mirror remotes
			// unless includeMirrors is set.
			if (remote != null && !remote.equals(candidate.getName()) || !includeMirrors && remoteConfig.isMirror(candidate.getName())) continue;
			final GitRef tracking = GitRef.create(candidate.getName(), ref.getShortName());
			// Only remote branches that exist in the snapshot are kept.
			final CommitId id = commits.get(tracking);
			// In sync means the same commit as the local branch; if the local branch has no commit
			// here, every match goes to others.
			if (id != null) (id.equals(commits.get(ref)) ? inSync : others).add(tracking);
		}
		final List<GitRef> found = new ArrayList<>(inSync);
		// The second list holds the out-of-sync refs whether or not they were also added here.
		if (!inSyncOnly) found.addAll(others);
		return new Pair<>(found, others);
	}

	@Override public @Nullable CommitId getHeadId() {
		return getHeadCommit();
	}

	@Override public @Nullable CommitId getTargetId(@NotNull GitRef ref) {
		return getCommit(ref);
	}
}
