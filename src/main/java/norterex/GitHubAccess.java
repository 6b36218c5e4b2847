package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.norterex.AppContext;

/**
 * Operations job for GitHub connections.
 */
public class GitHubAccess extends Provider {
	private static final Logger log = LoggerFactory.getLogger("norterex.std.provider.github.access");

	/**
	 * Project.
	 */
	private final Repository project;

	/**
	 * Progress monitor.
	 */
	private final ProgressMonitor monitor;

	/**
	 * Application context.
	 */
	private final AppContext context;

	/**
	 * Sessions by project id and host.
	 */
	private final Map<CacheKey, Session> sessions;

	/**
	 * Creates a new provider instance.
	 *
	 * @param project Project, may be null if no source is available
	 * @param monitor Progress monitor
	 * @param context App context
	 * @return New provider instance, or null if no connectivity with this project can be established by given methods
	 */
	@Nullable
	public static GitHubAccess create(Repository project, ProgressMonitor monitor, AppContext context) {
		// Only checks that resolution succeeds. The result is thrown away, and resolveCached
		// resolves again when operations are created.
		try {
			final Pair<Repository, Connection> result = resolve(project, context, null);
			if (result == null)
				return null;
		} catch (GitHubException e) {
			// Ambiguous settings or a missing site are logged and treated like "no connectivity",
			// so callers only ever see null.
			log.error(e.getMessage());
			return null;
		}
		return new GitHubAccess(project, monitor, context);
	}

	/**
	 * Resolves project.
	 *
	 * @param project Project, may be null
	 * @param context App context
	 * @param monitor Progress monitor, may be null
	 * @return Resolved session, or null if no connectivity can be established by the provided info
	 * @throws GitHubException If the provided info is not sufficient
	 */
	@Nullable
	static Pair<Repository, Connection> resolve(@Nullable final Repository project,
	                                            @NotNull final AppContext context,
	                                            @Nullable final ProgressMonitor monitor) throws GitHubException {
		// A null project means "not handled by this provider", not an error.
		if (project == null)
			return null;

		final ConfigTree config = context.getSiteConfig();
		// Only GitHub site entries take part. A null resolver means the remote matches none of
		// them.
		final RemoteResolver resolver = RemoteResolver.resolve(project.getGitRepository(), config.getEntries().stream()
				.filter(node -> node instanceof GitHubSiteEntry).map(node -> (GitHubSiteEntry) node).collect(Collectors.toSet()), false);
		if (resolver == null)
			return null; // not our case

		final SequencedMap<String, ProjectId> entries = new LinkedHashMap<>();
		final List<SettingsEntry> settingsEntries = resolver.getEntries();

		final Account account;
		// One entry decides the account directly. With several entries, or none, the account is
		// looked up from the repository's git config.
		if (settingsEntries.size() == 1) {
			account = settingsEntries.getFirst().getAccount();
		} else {
			account = AccountResolver.resolve(project.getGitRepository().getConfig());
		}

		SettingsEntry selected = null;
		// The entries map is filled only when an account is known. A null account leaves selected
		// null and ends in the "Ambiguous" exception. The first entry whose account id matches
		// wins. Later entries with the same account id still overwrite its value in the map, which
		// keeps settings order.
		if (account != null)
			for (SettingsEntry entry : settingsEntries) {
				entries.put(entry.getAccount().getId(), entry.getProjectId());

				if (account.getId().equals(entry.getAccount().getId()) && selected == null) {
					selected = entry;
				}
			}
		if (selected == null)
			throw new GitHubException("Ambiguous GitHub settings for '" + project.getName() + "'");

		final List<ProviderEntry> providerEntries = ProviderLookup.find(RepoKey.of(project), context,
				ProviderType.github);
		if (providerEntries.isEmpty())
			throw new GitHubException("No applicable GitHub site found for '" + project.getName() + "'");

		// When several sites apply, only the first one's repo ref is used.
		final RepoRef repoRef = providerEntries.getFirst().getSite().getRepoRef();
		return new Pair<>(project, new Connection(new GitHubConfig(selected.getProjectId(), entries),
				repoRef, selected.getAccount(), null));
	}

	/**
	 * Opens a session for the given repository.
	 *
	 * @param repoRef  Remote repository reference
	 * @param context  App context
	 * @param monitor  Progress monitor
	 * @param callback Callback, may be null
	 * @return Session
	 * @throws GitHubException If exception occurs
	 */
	@NotNull
	static Client openSession(@NotNull RepoRef repoRef, @NotNull AppContext context, @NotNull ProgressMonitor monitor, @Nullable Runnable callback) throws GitHubException {
		final SiteSession siteSession = context.getSiteConfig().resolve(repoRef, true, monitor);
		final SiteConfig siteConfig = RemoteResolver.toSiteConfig(siteSession, context.getNetworkSettings());
		final String token = siteSession.getToken();
		// A missing token is thrown unchecked, not as GitHubException, so callers' catch blocks
		// for GitHubException don't see it.
		if (token == null)
			throw new RuntimeApiException();
		try {
			return new Client(siteConfig, token, null,
					context.getHttpSettings(), context.getDefaultSiteConfig(), context.getCache(), context.getCredentials(), monitor, callback);
		} catch (IOException e) {
			throw GitHubOperations.connectionFailure(e);
		}
	}

	/**
	 * Creates a new provider.
	 *
	 * @param monitor Progress monitor
	 * @param project Project
	 * @param context App context
	 */
	private GitHubAccess(@Nullable Repository project, ProgressMonitor monitor, AppContext context) {
		this.project = project;
		this.monitor = monitor;
		this.context = context;
		this.sessions = new HashMap<>();
	}


	/**
	 * Creates a new operations instance.
	 *
	 * @return Operations instance, or null if this project uses a different provider
	 */
	@Nullable
	public GitHubOperations createOperations() {
		final ResolvedSession result;
		try {
			// Resolution runs again on every call. Only the Session is cached.
			result = resolveCached(project, null);
		} catch (GitHubException e) {
			log.error(e.getMessage());
			return null;
		}
		if (result == null)
			return null;

		final Connection connection = Assertions.notNull(result.connection);
		final Session session = Assertions.notNull(result.session);
		return new GitHubOperations(Assertions.notNull(project), connection, session, context,
				monitor);
	}

	/**
	 * Returns the provider kind.
	 *
	 * @return Kind
	 */
	@Override
	public @NotNull ProviderKind getKind() {
		return Kinds.GITHUB;
	}

	/**
	 * Returns the style for this provider.
	 *
	 * @return Style
	 */
	@Override
	public @Nullable SettingsPanel getStyle() {
		return Styles.GITHUB;
	}

	/**
	 * Returns the history handler.
	 *
	 * @return Handler
	 */
	@Nullable
	@Override
	public AbstractPullRequestProvider createHistory() {
		return new GitHubHistory(project, this, monitor);
	}

	/**
	 * Resolves project in a cache.
	 *
	 * @param p       Repository
	 * @param monitor Progress monitor
	 * @return Resolve result
	 * @throws GitHubException If main lookup fails
	 */
	@Nullable
	final ResolvedSession resolveCached(@Nullable Repository p, @Nullable ProgressMonitor monitor) throws GitHubException {
		final Pair<Repository, Connection> result = resolve(p, context, monitor);
		if (result == null)
			return null;

		final Session session;
		// The sessions map is a plain HashMap shared by all callers. The lock keeps one Session
		// per default project id and host, even under concurrent calls.
		synchronized (sessions) {
			session = sessions.computeIfAbsent(new CacheKey(result.second.getConfig().getDefaultProjectId(), result.second.getRepoRef().getHost()), (value) -> new Session());
		}
		return new ResolvedSession(result.first, result.second, session);
	}

	@Nullable
	@Override
	public Backend getOperations() {
		return createOperations();
	}
}
