/*
 * Fetches each change's request head ref from a remote, one git fetch per change. For a change
 * event it also fetches the target branch as a base ref. The remote is the repository's default
 * one, unless a remote's URL path matches the event's target project. When no remote is found, it
 * throws.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fetches the refs of pull/merge requests (head, and the target branch as base) from the remote of their project. */
final class RemoteUpdater {
	static void update(@NotNull List<Change> changes, boolean force, @NotNull Platform platform, @NotNull FetchMode mode,
	                   @NotNull ProviderKind kind, @NotNull Priority priority) throws GitHubException {
		final Repository repository = platform.refs().repository;
		// For example GitHub change 12 fetches refs/pull/12/head into the same name; other kinds
		// use refs/merge-requests/12/head.
		final String prefix = kind == Kinds.GITHUB ? "refs/pull/" : "refs/merge-requests/";
		for (Change change : changes) {
			final List<Refspec> refspecs = new ArrayList<>();
			refspecs.add(Refspec.create(prefix + change.number + "/head", prefix + change.number + "/head", true));
			Remote remote = repository.getRemote();
			if (change instanceof ChangeEvent event) {
				// The target branch lands at the prefix plus N/base, e.g. refs/pull/12/base.
				refspecs.add(Refspec.create(event.getLeft().getRef().getName(), prefix + change.number + "/base", true));
				remote = remoteOf(repository, event.getLeft().getProjectId(), remote);
			}
			if (remote == null) {
				throw new GitHubException("No remote to fetch pull request #" + change.number + " from");
			}
			// Tags are not fetched and the output lines are dropped.
			new RemoteFetch(repository.getContext(), repository).fetchRefspecs(remote, refspecs, false, TagMode.NONE, force, 0, line -> {
			}, ProgressMonitor.NONE);
		}
	}

	private static @Nullable Remote remoteOf(Repository repository, ProjectId project, @Nullable Remote fallback) throws GitHubException {
		for (Remote remote : repository.getConfig().getRemotes()) {
			final ProjectId parsed = RemoteResolver.parseRemote(remote.getUrl());
			// Matches on the owner/repo path only, not the host; the first matching remote in
			// config order wins.
			if (parsed != null && parsed.getPath().equals(project.getPath())) {
				return remote;
			}
		}
		return fallback;
	}
}
