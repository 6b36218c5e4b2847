/*
 * Runs one hosting task over one or more remote providers of a repository, sorted by key, and
 * delegates each provider to processProvider. fetchAll opens a fresh client environment per
 * provider and gathers the providers reported through the RefreshListener into a set. It hands
 * that set to the refresher in a finally block, so the refresher is called even when a provider
 * fails.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProviderFetchTask implements HostingTask {

	private final RepoKey repository;
	private final List providers;
	private final RepositoryRefresher refresher;
	private final WindowContext monitor;

	protected abstract void processProvider(@NotNull RepoKey id,
		@NotNull RemoteProvider remote,
		@NotNull Platform context,
		@NotNull TaskInput input,
		@NotNull TaskOutput output,
		@NotNull RefreshListener listener,
		@NotNull CancelState cancelState,
		@NotNull RequestSettings settings,
		@NotNull WindowContext monitor) throws IOException, GitHubException;

	protected ProviderFetchTask(@NotNull RepoKey repository, @NotNull RemoteProvider provider, @NotNull RepositoryRefresher refresher, @NotNull WindowContext monitor) {
		this(repository, Collections.singleton(provider), refresher, monitor);
	}

	protected ProviderFetchTask(@NotNull RepoKey repository, @NotNull Collection providers, @NotNull RepositoryRefresher refresher, @NotNull WindowContext monitor) {
		this.repository = repository;
		this.providers = new ArrayList<>(providers);
		this.refresher = refresher;
		this.monitor = monitor;

		// Sorting a private copy fixes the processing order by provider key, whatever order the
		// caller's collection had.
		this.providers.sort((Comparator<RemoteProvider>) (l, r) -> Comparisons.compare(l.getKey(), r.getKey()));
	}

	@Override
	@NotNull
	public final Set getAffectedPaths() {
		return Collections.singleton(this.repository.getRoot().getPath());
	}

	@Nullable
	@Override
	public final TaskResult fetchAll(
		@NotNull ClientFactory apiFactory,
		@NotNull TaskInput input,
		@NotNull TaskOutput output,
		@NotNull CancelState cancelState,
		@NotNull RequestSettings settings) throws GitHubException {
		Set repositories = new HashSet<>();
		try {
			for (CancelableIterator it = new CancelableIterator(this.providers, cancelState); it.hasNext(); ) {
				RemoteProvider provider = (RemoteProvider) it.next();
				// The environment is closed after each provider. An IOException from processing or
				// closing becomes GitHubException, and ApiException becomes RuntimeApiException;
				// either one ends the loop.
				try (Platform context = apiFactory.createClientEnvironment(this.repository.getRoot())) {
					this.processProvider(this.repository, provider, context, input, output, id -> repositories.add(id), cancelState, settings, this.monitor);
				} catch (ApiException e) {
					throw new RuntimeApiException(e);
				} catch (IOException e) {
					throw new GitHubException(e);
				}
			}
		} finally {
			// Providers reported before a failure are still refreshed here; the set drops
			// duplicate reports.
			this.refresher.refreshNow(repositories);
		}

		return null;
	}

}
