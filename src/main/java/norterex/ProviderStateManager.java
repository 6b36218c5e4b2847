/*
 * Keeps one Holder per repository key, created on the first fetchData and filled by the operation
 * that createOperation returns; a filled holder counts as up to date. The operation asks the
 * repository's provider for a history provider and fetches its state. It then either refreshes
 * through PullRequestFetcher or applies the history's state, and hands the result to the sink via
 * ErrorDialogs.runLater. Failures become a failed state plus an OperationException, and the last
 * error stays readable through getError.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A window's hosting provider state: loads the pull requests of the window's repository and hands them to the history. */
final class ProviderStateManager extends HostingProviderManager implements ResultSource {
	private final HostingProviders providers;
	private final BiConsumer<Repository, ProviderState> sink;
	/**
	 * fetchData creates each key's holder once and returns that same holder afterwards, which lets
	 * matches compare by identity.
	 */
	private final Map<RepoKey, Holder<ProviderState>> states = new HashMap<>();
	private @Nullable RepoKey current;
	/**
	 * Written by the operation and read by getError; volatile so a read sees the latest write
	 * across threads.
	 */
	private volatile @Nullable Exception error;

	ProviderStateManager(@NotNull Application application, @NotNull PreferencesOpener preferences, @NotNull HostingProviders providers,
			@NotNull BiConsumer<Repository, ProviderState> sink) {
		super(application, preferences, true);
		this.providers = providers;
		this.sink = sink;
	}

	/**
	 * Updates both this field and the base class; with null, getItems returns an empty list and
	 * kindOf and settingsOf see no repository.
	 */
	void show(@Nullable Repository repository) {
		current = repository != null ? RepoKey.of(repository) : null;
		setCurrent(current);
	}

	@Override
	protected @Nullable HostingProviderOperation createOperation(@NotNull RepoKey key, boolean force, @Nullable Set paths, @NotNull Object data,
			@NotNull Application application) {
		return (monitor, settings) -> {
			final Repository repository = key.getRepository();
			final Provider provider = providers.getProvider(repository);
			// Starts from an empty state for the repository's path, so a provider without a
			// history provider still yields a non-null state.
			ProviderState state = ProviderState.empty(repository.path());
			Exception failure = null;
			try {
				final AbstractPullRequestProvider history = provider != null ? provider.createHistory() : null;
				if (history != null) {
					state = history.fetch(state.withFilter(GraphData.of(repository)), true, Map.of());
					// An error message from the fetch skips the follow-up step. Otherwise
					// autoFetch chooses between the first element of PullRequestFetcher's refresh
					// result and applying the history's state.
					state = state.getErrorMessage() != null ? state : PullRequestFetcher.autoFetch
							? (ProviderState) new PullRequestFetcher(history, provider.getOperations(), provider.getKind()).refreshFor(state, RefLookup.of(repository)).first
							: state.withState(history.applyState(state.getState()));
				}
			}
			catch (GitHubException | RuntimeApiException e) {
				failure = e;
				// Keeps the state but marks it failed; an exception that is not a GitHubException
				// is wrapped with its message and itself as cause.
				state = state.failed(repository.path(), e instanceof GitHubException g ? g : new GitHubException(e.getMessage(), null, e));
			}
			final ProviderState loaded = state;
			((Holder<ProviderState>) data).set(loaded);
			ErrorDialogs.runLater(() -> sink.accept(repository, loaded), this);
			// Reset to null on success, so getError reflects only the latest run; the caught
			// exception, if any, becomes the cause.
			error = loaded.getErrorMessage() != null ? new GitHubException(loaded.getErrorMessage(), null, failure) : null;
			if (error != null) {
				throw new OperationException(error);
			}
		};
	}

	@Override
	protected ProviderLoader createLoader() {
		// Calling load only calls getEntries on the site configuration and discards the result.
		return repo.getAppContext().getSiteConfig()::getEntries;
	}

	@Override
	protected synchronized Object fetchData(@NotNull RepoKey key) {
		return states.computeIfAbsent(key, k -> new Holder<>());
	}

	@Override
	protected boolean isUpToDate(@NotNull Object data, @NotNull RepositoryRoot root) {
		return ((Holder<?>) data).get() != null;
	}

	@Override
	protected @Nullable RepoKey getCurrentRepository() {
		return current;
	}

	@Override
	protected boolean matches(@NotNull Object item, @NotNull ItemKey key) {
		// An identity comparison with the stored holder; a key without a holder gets null here.
		return item == states.get(key.getValue());
	}

	@Override
	protected @NotNull ProviderKind kindOf(@NotNull Object item) {
		// The kind follows the current repository, not the item; with none current, the lookup
		// gets null.
		return providers.getSiteInfo(current != null ? current.getRepository() : null);
	}

	@Override
	protected @NotNull SettingsPanel settingsOf(@NotNull Object item) {
		final ProviderIcon icon = current != null ? providers.getIcon(current.getRepository()) : null;
		// Falls back to DefaultIcons.STASH when no repository is current or it has no icon.
		return icon != null ? icon : DefaultIcons.STASH;
	}

	@Override
	protected void afterAction() {
		refresh(true, null);
	}

	@Override
	protected @NotNull List<ProviderEntry> getItems(boolean forMenu) {
		// forMenu becomes find's all flag: true lists every candidate, while false gives only the
		// chosen one, or all of them if none matches the choice.
		return current != null ? ProviderLookup.find(current, repo, forMenu) : List.of();
	}

	@Override
	protected void updateView() {
		notifyChanged();
	}

	@Override
	public @Nullable Throwable getError() {
		return error;
	}
}
