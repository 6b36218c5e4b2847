/*
 * Per remote, runs a quiet git fetch that force-updates the remote's pull-request refs locally,
 * then tells the refresh listener about that remote so it can be reloaded.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** Fetches the pull (merge) request heads of the repository's remotes, then refreshes it. */
final class PullRequestFetchTask extends ProviderFetchTask {
	PullRequestFetchTask(@NotNull RepoKey repository, @NotNull Collection<RemoteProvider> remotes, @NotNull RepositoryRefresher refresher, @NotNull WindowContext window) {
		super(repository, remotes, refresher, window);
	}

	@Override
	protected void processProvider(@NotNull RepoKey id, @NotNull RemoteProvider remote, @NotNull Platform context, @NotNull TaskInput input,
			@NotNull TaskOutput output, @NotNull RefreshListener listener, @NotNull CancelState cancelState, @NotNull RequestSettings settings,
			@NotNull WindowContext monitor) throws GitHubException {
		// The leading + lets a rewritten pull-request head replace the old local ref, and using
		// the same pattern on both sides keeps the fetched refs under their remote names.
		GitEnvironment.DEFAULT.run(id.getRoot().getPath(), 0, "fetch", "-q", remote.getKey(), "+" + remote.pullRefs() + ":" + remote.pullRefs());
		listener.refresh(remote);
	}
}
