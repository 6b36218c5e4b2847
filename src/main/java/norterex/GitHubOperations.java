/*
 * Performs GitHub requests for one repository over a resolved connection and a shared Session.
 * Each operation builds a fresh RequestContext from the default project id, a newly opened client
 * and the repository settings. The work then runs through call, runQuery or a session refresh.
 * Each of these wraps IOException as a connection-failure GitHubException and ApiException as
 * RuntimeApiException.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.norterex.AppContext;

/**
 * Operations to GitHub.
 */
class GitHubOperations implements Backend {
	private static final Logger log = LoggerFactory.getLogger("norterex.std.provider.github.operations");

	/**
	 * Repository.
	 */
	@NotNull
	private final Repository repo;

	/**
	 * Connection to GitHub.
	 */
	@NotNull
	private final Connection connection;

	/**
	 * GitHub session.
	 */
	@NotNull
	private final Session session;

	/**
	 * Application context.
	 */
	@NotNull
	private final AppContext context;

	/**
	 * Progress monitor.
	 */
	@NotNull
	private final ProgressMonitor monitor;

	/**
	 * Creates a {@link GitHubException} replacing the given exception.
	 *
	 * @param e Exception
	 * @return Exception replacement
	 */
	@NotNull
	public static GitHubException connectionFailure(@NotNull IOException e) {
		// The summary text stays fixed, the detail line carries the I/O message, and the
		// IOException is kept as the cause.
		return new GitHubException("Connection to GitHub failed", "Details: " + e.getMessage(), e);
	}

	/**
	 * Creates a new operations instance
	 *
	 * @param repo       Repository
	 * @param connection Connection to remote
	 * @param session    Session to GitHub
	 * @param context    Application context
	 * @param monitor    Progress monitor
	 */
	public GitHubOperations(@NotNull Repository repo, @NotNull Connection connection,
	                        @NotNull Session session, @NotNull AppContext context, @NotNull ProgressMonitor monitor) {
		this.repo = repo;
		this.connection = connection;
		this.session = session;
		this.context = context;
		this.monitor = monitor;
	}

	@NotNull
	@Override
	public Connection getConnection() {
		return connection;
	}

	@NotNull
	@Override
	public Platform getApi() {
		return context.getPlatform(repo, 0, true, monitor);
	}

	@Override
	public @NotNull ActionRuns query(@NotNull ActionQuery query) throws GitHubException {
		// Branch, runs, response and checks are read eagerly inside the query. The returned
		// supplier builds ActionRuns later and converts the response through the session. The
		// result of call is cast, so the query must yield ActionRuns.
		return (ActionRuns) call(requestContext -> requestContext.query(api -> {
			final BranchName branch = api.getBranch();
			final List runs = api.getRuns();
			final QueryResponse response = api.fetch(query, true);
			final List checks = api.getChecks();
			return () -> new ActionRuns(branch, runs, session.convert(response), checks);
		}));
	}

	@Nullable
	public ActionResult fetchContext() throws GitHubException {
		final RequestContext requestContext = new RequestContext(connection.getConfig().getDefaultProjectId(),
				createSession(), repo.getSettings());
		try {
			// Refreshes the shared session with the provider limit and scope taken from
			// preferences and settings, and with every project id in the config. The response read
			// next is the one this refresh left on the session.
			session.refresh(true, context.getPreferences().getProviders().getLimit(), context.getSettings().getScope().getScope(), requestContext,
					connection.getConfig().getProjectIds());
			final Response ref = session.getResponse();
			final BranchName branch = ref.branch;
			final RunInfo info = ref.info;
			// Both branch and run info must be present. If either is missing the result is null,
			// which GitHubHistory.fetchState treats as no state.
			if (branch != null && info != null)
				return new ActionResult(Session.getState(ref), branch, info);
			return null;
		} catch (IOException e) {
			throw connectionFailure(e);
		} catch (ApiException e) {
			throw new RuntimeApiException(e);
		}
	}

	@Override
	public void updateRef(@NotNull GitRef ref, @Nullable GitRef oldRef, @Nullable ObjectId value) {
		// oldRef may be null, but when it is given it must be valid, just like ref. value may be
		// null and is still passed to getProjectId.
		Assertions.assertTrue(oldRef == null || oldRef.isValid());
		Assertions.assertTrue(ref.isValid());
		Updater.update(ref, oldRef, connection.getConfig().getProjectId(value), connection.getRepoRef());
	}

	@Override
	public void notifyChange(@NotNull Change change) throws GitHubException {
		// Changes that are not a ChangeEvent are ignored here and in notifyRemove.
		if (change instanceof ChangeEvent) {
			final ChangeEvent event = (ChangeEvent) change;
			runQuery(requestContext -> requestContext.notifyChange(event));
		}
	}

	@Override
	public void notifyRemove(@NotNull Change change) throws GitHubException {
		if (change instanceof ChangeEvent) {
			final ChangeEvent event = (ChangeEvent) change;
			runQuery(requestContext -> requestContext.notifyRemove(event));
		}
	}

	@Override
	public void reject(@NotNull Change change, @NotNull String comment) throws GitHubException {
		// Unlike the notify methods, reject passes any change type straight through call, with no
		// ChangeEvent check.
		call(requestContext -> requestContext.reject(change, comment));
	}

	/**
	 * Creates a client for the remote repository.
	 *
	 * @return Client
	 */
	@NotNull
	private Client createSession() throws GitHubException {
		// A new client is opened on every use; no client is kept between requests.
		return GitHubAccess.openSession(connection.getRepoRef(), context, monitor,
				connection.getCallback());
	}

	/**
	 * Runs a query.
	 *
	 * @param call Call to run
	 * @throws GitHubException Exceptional result
	 */
	private ChangeEvent runQuery(Call call) throws GitHubException {
		final RequestContext requestContext = new RequestContext(connection.getConfig().getDefaultProjectId(),
				createSession(), repo.getSettings());
		try {
			// Unlike call, the work runs through session.execute, so the shared session handles
			// it. The result is cast to ChangeEvent, and the shown callers discard it.
			return (ChangeEvent) session.execute(call, requestContext);
		} catch (IOException e) {
			throw connectionFailure(e);
		} catch (ApiException e) {
			throw new RuntimeApiException(e);
		}
	}

	private Object call(Call call) throws GitHubException {
		final RequestContext requestContext = new RequestContext(connection.getConfig().getDefaultProjectId(),
				createSession(), repo.getSettings());
		try {
			// The call runs directly against the request context, without going through the shared
			// session.
			return call.run(requestContext);
		} catch (IOException e) {
			throw connectionFailure(e);
		} catch (ApiException e) {
			throw new RuntimeApiException(e);
		}
	}
}
