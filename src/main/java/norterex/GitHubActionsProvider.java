/*
 * Supplies GitHub Actions runs for a repository. create resolves the connection through
 * GitHubAccess.resolve and builds a token store from the repository info. fetchRuns opens a client
 * and fetches runs for each requested object id through ActionFetcher instances kept in the shared
 * ActionRunCache. It then re-keys those runs by the refs the request's ref mapper returns.
 * Fetchers are created lazily, one per project id and host, and are reused by later calls. The
 * cache map is only touched while holding the cache's monitor.
 */
package norterex;

import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.norterex.AppContext;

/**
 * Provider of action runs.
 */
class GitHubActionsProvider implements ActionsProvider {
	private static final Logger log = LoggerFactory.getLogger("norterex.std.provider.github.actions.operations");

	/**
	 * Connection to the repository.
	 */
	@NotNull
	private final Connection connection;

	/**
	 * Remote repository reference.
	 */
	@NotNull
	private final RepoRef repoRef;

	/**
	 * Token store.
	 */
	@NotNull
	private final TokenStore tokenStore;

	/**
	 * Action run cache.
	 */
	@NotNull
	private final ActionRunCache cache;

	/**
	 * Application context.
	 */
	@NotNull
	private final AppContext context;

	/**
	 * Settings.
	 */
	@NotNull
	private final Settings settings;

	/**
	 * Progress monitor.
	 */
	@NotNull
	private final ProgressMonitor monitor;

	/**
	 * Creates a new provider.
	 *
	 * @param repo    Local repository, may be null
	 * @param cache   Action run cache
	 * @param context Application context
	 * @param monitor Progress monitor
	 * @return Provider instance, or null if the remote repository can't be resolved
	 */
	@Nullable
	public static GitHubActionsProvider create(@Nullable Repository repo,
	                                           @NotNull ActionRunCache cache,
	                                           @NotNull AppContext context,
	                                           @NotNull ProgressMonitor monitor) {
		Pair<Repository, Connection> result;
		try {
			// resolve returns null for a null repo or when no GitHub site entry matches the
			// remote. It throws when the account settings are ambiguous or no GitHub site applies,
			// and here that is logged and turned into null.
			result = GitHubAccess.resolve(repo, context, null);
		} catch (GitHubException e) {
			log.error(e.getMessage());
			return null;
		}
		if (result == null)
			return null;

		// A non-null result means repo was non-null, because resolve returns null for a null
		// project, so dereferencing repo is valid. A repository without info yields no provider.
		final RepositoryInfo data = repo.getInfo();
		if (data == null)
			return null;

		final Connection connection = result.second;
		final TokenStore tokenStore = TokenStore.create(data);

		return new GitHubActionsProvider(connection, connection.getRepoRef(), tokenStore, cache, context,
				repo.getSettings(), monitor);
	}

	/**
	 * Creates a new provider
	 *
	 * @param connection Remote repository connection
	 * @param repoRef    Remote repository reference
	 * @param tokenStore Token store
	 * @param cache      Action run cache
	 * @param context    Application context
	 * @param settings   Settings
	 * @param monitor    Progress monitor
	 */
	public GitHubActionsProvider(@NotNull Connection connection,
	                             @NotNull RepoRef repoRef,
	                             @NotNull TokenStore tokenStore,
	                             @NotNull ActionRunCache cache,
	                             @NotNull AppContext context,
	                             @NotNull Settings settings,
	                             @NotNull ProgressMonitor monitor) {
		this.connection = connection;
		this.repoRef = repoRef;
		this.tokenStore = tokenStore;
		this.cache = cache;
		this.context = context;
		this.settings = settings;
		this.monitor = monitor;
	}

	@Override
	public @NotNull Pair<Multimap<GitRef, ActionRun>, Multimap<RefTransition, ActionRun>> fetchRuns(@NotNull ActionRequest req,
	                                                                                                @NotNull Set<String> hosts,
	                                                                                                @NotNull FetchOptions options)
			throws GitHubException {
		// A new client is opened on every call with the connection's callback. A missing token or
		// an I/O failure in openSession fails the call before the cache is touched.
		final Client session = GitHubAccess.openSession(repoRef, context, monitor, connection.getCallback());
		final GitHubConfig config = connection.getConfig();

		final Multimap<GitRef, ActionRun> refActionRuns = Multimap.create();
		final Multimap<RefTransition, ActionRun> transitionRuns = Multimap.create();

		// The lock on the shared cache covers both the lookup-or-create of fetchers and every
		// fetch. Calls sharing this cache therefore fetch one at a time.
		synchronized (cache) {
			final Multimap<CacheKey, ObjectId> remoteKeys = Multimap.create();
			for (ObjectId objectId : req.getObjectIds()) {
				// Each object id is mapped to a project id through the config, and fetchers are
				// keyed by project id and host. Two object ids with the same project reuse one
				// fetcher, but each still triggers its own fetch.
				final ProjectId id = config.getProjectId(objectId);

				final CacheKey key = new CacheKey(id, repoRef.getHost());
				ActionFetcher fetcher = cache.getMap().get(key);
				if (fetcher == null) {
					final Credentials credentials = context.getCredentials();
					fetcher = ActionFetcher.create(id, session, settings, credentials);
					cache.getMap().put(key, fetcher);
				}

				// Only the run mapper keys are passed, collected into a set so duplicates
				// collapse. The results of each fetch are merged into the two accumulating
				// multimaps.
				final Pair<Multimap<GitRef, ActionRun>, Multimap<RefTransition, ActionRun>> pair = fetcher
						.fetch(session, req.getRunMappers().stream().map(RunMapper::getKey).collect(Collectors.toSet()), hosts, tokenStore, options);
				refActionRuns.putAll(pair.first);
				transitionRuns.putAll(pair.second);
			}
		}

		// The ref mapper expands each fetched ref into zero or more target refs. For example, a
		// ref mapped to {A, B} yields its runs under both A and B, each rewrapped as an
		// ActionRunItem bound to that target. A ref mapped to an empty set drops its runs. The
		// runs returned by the fetchers must be ActionRunItem instances for the rewrap to succeed.
		final Function<GitRef, Set<GitRef>> prMap = req.getRefMapper();

		final Multimap<GitRef, ActionRun> refActionRuns2 = Multimap.create();
		for (GitRef ref : refActionRuns.keySet()) {
			for (final GitRef ref2 : prMap.apply(ref)) {
				refActionRuns2.putAll(ref2, refActionRuns.get(ref).stream()
						.map(x -> new ActionRunItem(ref2, x)).collect(Collectors.toSet()));
			}
		}

		final Multimap<RefTransition, ActionRun> transitionRuns2 = Multimap.create();
		for (RefTransition transition : transitionRuns.keySet()) {
			final GitRef ref = transition.getRef();
			for (final GitRef ref2 : prMap.apply(ref)) {
				// A transition keeps its origin but takes each mapped target ref in place of its
				// own ref.
				transitionRuns2.putAll(new RefTransition(transition.getOrigin(), ref2),
						transitionRuns.get(transition).stream().map(x -> new ActionRunItem(ref2, x))
								.collect(Collectors.toSet()));
			}
		}
		return new Pair<>(refActionRuns2, transitionRuns2);
	}

	/**
	 * Converts the given status to {@link CheckStatus}.
	 *
	 * @param status Status to convert
	 * @return Status
	 */
	static CheckStatus toStatus(@NotNull RunStatus status) {
		// Success, failure and pending map one to one; any other RunStatus value becomes
		// CheckStatus.other.
		if (status == RunStatus.success)
			return CheckStatus.success;
		if (status == RunStatus.failure)
			return CheckStatus.failure;
		if (status == RunStatus.pending)
			return CheckStatus.pending;
		return CheckStatus.other;
	}
}
