package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syntevo.norterex.AppContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.GitHubServer;

/** The GitHub jobs against the GitHub stand-in: a repository whose origin is alice/demo on the stand-in. */
class GitHubTest {
	private GitHubServer server;
	private TempRepo repo;
	private TempRepo bare;
	private ConfigMap settings;
	private AppContext context;
	private String main, feature, fix;

	@BeforeEach
	void setUp() throws Exception {
		repo = TempRepo.init();
		main = repo.commit("a.txt", "a\n", "base");
		repo.git("checkout", "-q", "-b", "feature");
		feature = repo.commit("b.txt", "b\nb\n", "feature");
		repo.git("checkout", "-q", "-b", "fix", "main");
		fix = repo.commit("a.txt", "a\nc\nd\n", "fix");
		repo.git("checkout", "-q", "main");
		bare = repo.bareOrigin();
		// Pull requests 1 and 3 share the feature head. Every pull ref lives only on the bare
		// origin.
		repo.git("push", "-q", "origin", "feature:refs/pull/1/head", "fix:refs/pull/2/head", "feature:refs/pull/3/head");
		// With its local branch gone, pull request 2's head reaches refs/pull/2/head only by
		// fetching, which fetchesTheRefsOfPullRequestsNotMergedLocally relies on.
		repo.git("branch", "-q", "-D", "fix");
		// The twelve arguments fill the shas in document order. Pull request 4 is closed and never
		// listed. The workflow run belongs to pull request 1, and the in-progress check run sits
		// on the feature head.
		server = new GitHubServer(0, JsonParser.parseString("""
				{"users": [{"login": "alice", "token": "t-alice"}],
				 "repos": [{"full_name": "alice/demo",
				   "pulls": [
				     {"number": 1, "title": "Feature", "state": "open", "user": {"login": "alice"},
				      "head": {"ref": "feature", "sha": "%s"}, "base": {"ref": "main", "sha": "%s"}},
				     {"number": 2, "title": "Fix", "state": "open", "user": {"login": "bob"}, "requested_reviewers": [{"login": "alice"}],
				      "head": {"ref": "fix", "sha": "%s"}, "base": {"ref": "main", "sha": "%s"}},
				     {"number": 3, "title": "Other", "state": "open", "user": {"login": "bob"},
				      "head": {"ref": "feature", "sha": "%s"}, "base": {"ref": "main", "sha": "%s"},
				      "reviews": [{"user": {"login": "carol"}, "state": "CHANGES_REQUESTED"}]},
				     {"number": 4, "title": "Old", "state": "closed", "user": {"login": "alice"},
				      "head": {"ref": "feature", "sha": "%s"}, "base": {"ref": "main", "sha": "%s"}}],
				   "workflow_runs": [
				     {"id": 7, "run_number": 3, "name": "CI", "head_branch": "feature", "head_sha": "%s", "status": "completed",
				      "conclusion": "success", "event": "pull_request", "updated_at": "2024-01-02T03:04:05Z", "html_url": "http://ci/7",
				      "pull_requests": [{"number": 1, "head": {"ref": "feature", "sha": "%s"}, "base": {"ref": "main", "sha": "%s"}}]}],
				   "check_runs": [{"id": 8, "name": "lint", "head_sha": "%s", "status": "in_progress", "html_url": "http://ci/8"}]}]}
				""".formatted(feature, main, fix, main, feature, main, feature, main, feature, feature, main, feature)).getAsJsonObject());
		// Port 0 lets the server pick a free port, so the remote URL can only be set after it
		// starts.
		final String url = "http://127.0.0.1:" + server.getPort();
		repo.git("remote", "set-url", "origin", url + "/alice/demo.git");
		// Git traffic to the server URL is rewritten to the bare repository, while the hosting
		// code still sees origin at the server's URL.
		repo.git("config", "url." + bare.dir + ".insteadOf", url + "/alice/demo.git");
		settings = ConfigMap.load(Files.createTempDirectory("norterex-settings").resolve("settings.json"));
		site(url, "alice", "t-alice");
		context = new AppContext(settings);
	}

	@AfterEach
	void tearDown() {
		server.stop();
	}

	/**
	 * Each call adds another site entry, and two entries for one host make resolution ambiguous. A
	 * null token leaves the key out.
	 */
	private void site(String url, String account, String token) {
		final ConfigMap site = settings.getSection("sites").getMap();
		site.put("type", "github.enterprise");
		site.put("url", url + "/api/v3");
		site.put("account", account);
		if (token != null) {
			site.put("token", token);
		}
	}

	private GitHubAccess access() throws Exception {
		return GitHubAccess.create(Repository.open(repo.dir), ProgressMonitor.NONE, context);
	}

	private GraphData graph() throws Exception {
		return GraphData.of(Repository.open(repo.dir));
	}

	@Test
	void resolvesTheConnectionFromTheSettings() throws Exception {
		final Pair<Repository, Connection> resolved = GitHubAccess.resolve(Repository.open(repo.dir), context, null);
		assertEquals("alice/demo", resolved.second.getConfig().getDefaultProjectId().getPath());
		assertEquals("alice", resolved.second.getAccount().getId());

		// The history is created while the server runs, so the refused connection surfaces from
		// fetch, not from create.
		final AbstractPullRequestProvider history = access().createHistory();
		final int port = server.getPort();
		server.stop();
		final GitHubException refused = assertThrows(GitHubException.class, () -> history.applyState(history.fetch(ProviderState.empty(repo.dir).withFilter(graph()), true, Map.of()).getState()));
		assertEquals("Details: Cannot connect to 127.0.0.1:" + port, refused.details());
		// Without a token on the only site, no session can be opened.
		settings.getSection("sites").getMaps().getFirst().remove("token");
		assertThrows(RuntimeApiException.class, () -> GitHubAccess.openSession(resolved.second.getRepoRef(), context, ProgressMonitor.NONE, null));
		// This adds a second site for the same host, with another account.
		site("http://127.0.0.1:" + port, "bob", "t-bob");
		final GitHubException e = assertThrows(GitHubException.class, () -> GitHubAccess.resolve(Repository.open(repo.dir), context, null));
		assertEquals("Ambiguous GitHub settings for '" + repo.dir.getFileName() + "'", e.getMessage());
		// The history built earlier reports the same failure through its state instead of
		// throwing.
		assertEquals(e.getMessage(), history.fetch(ProviderState.empty(repo.dir), true, Map.of()).getErrorMessage());
	}

	@Test
	void loadsTheOpenPullRequestsOfTheScope() throws Exception {
		final JsonArray pulls = server.data.getAsJsonArray("repos").get(0).getAsJsonObject().getAsJsonArray("pulls");
		for (String assignee : new String[]{"alice", "carol"}) {
			// These are two copies of pull request 3, numbered 5 and 6 (size 4 plus one, then 5
			// plus one), assigned to the configured account and to another user.
			final JsonObject pull = pulls.get(2).getAsJsonObject().deepCopy();
			pull.addProperty("number", pulls.size() + 1);
			pull.add("assignees", JsonParser.parseString("[{\"login\": \"" + assignee + "\"}]"));
			pulls.add(pull);
		}
		final AbstractPullRequestProvider history = access().createHistory();
		// MINE takes the own pull request 1, the review request 2 and the assigned 5. The
		// unassigned 3 joins next, and ALL adds 6, assigned elsewhere. The closed 4 is never
		// listed.
		for (Object[] scope : new Object[][]{{AssignmentScope.MINE, List.of(1L, 2L, 5L)}, {AssignmentScope.MINE_AND_UNASSIGNED, List.of(1L, 2L, 3L, 5L)},
				{AssignmentScope.ALL, List.of(1L, 2L, 3L, 5L, 6L)}, {AssignmentScope.NONE, List.of()}}) {
			context.getSettings().getScope().setScope((AssignmentScope) scope[0]);
			final ProviderState fetched = history.fetch(ProviderState.empty(repo.dir).withFilter(graph()), true, Map.of());
			// Items exist only after applyState; fetch alone leaves them empty.
			assertEquals(scope[1], fetched.withState(history.applyState(fetched.getState())).getItems().stream().map(PullRequestEntry::getId).toList(), scope[0].toString());
		}
	}

	@Test
	void buildsOnePullRequestEntryPerOpenPullRequest() throws Exception {
		context.getSettings().getScope().setScope(AssignmentScope.ALL);
		final AbstractPullRequestProvider history = access().createHistory();
		final ProviderState fetched = history.fetch(ProviderState.empty(repo.dir).withFilter(graph()), true, Map.of());
		assertTrue(fetched.getItems().isEmpty());
		final ProviderState state = fetched.withState(history.applyState(fetched.getState()));

		final List<PullRequestEntry> items = state.getItems();
		assertEquals(List.of(1L, 2L, 3L), items.stream().map(PullRequestEntry::getId).toList());
		final PullRequestEntry own = items.get(0), review = items.get(1), other = items.get(2);
		// The own pull request is anchored at its head branch, the others at their base branch
		// main.
		assertEquals(Direction.outgoing, own.getDirection());
		assertEquals(GitRef.parse("feature"), own.getSourceRef().getRef());
		assertEquals(CommitId.of(feature), own.getAuthor().getOrigin());
		assertNull(own.getReviewStatus());
		assertEquals(Direction.incoming, review.getDirection());
		assertEquals(GitRef.parse("main"), review.getSourceRef().getRef());
		assertEquals(ReviewStatus.requested, review.getReviewStatus());
		assertEquals(ReviewStatus.requestForChanges, other.getReviewStatus());
		assertEquals(GitRef.parse("main"), other.getSourceRef().getRef());
		assertTrue(own.getName().endsWith("/alice/demo/pull/1"));

		// These pin merge's three outcomes: a state with the applied items, the receiver itself,
		// and null.
		assertEquals(3, fetched.merge(history, fetched, state).getItems().size());
		assertSame(state, state.merge(history, fetched, fetched));
		assertNull(fetched.merge(history, state, state));
		// The property is JVM-wide, so it is cleared before the asserts; a failing assert then
		// cannot leak it into other tests.
		System.setProperty("standard.pullRequest.anchorOtherToSourceBranch", "true");
		final PullRequestEntry atSource = fetched.withState(history.applyState(fetched.getState())).getItems().get(2);
		System.clearProperty("standard.pullRequest.anchorOtherToSourceBranch");
		// With the property set, pull request 3 is anchored at its head branch and counts as
		// outgoing.
		assertEquals(GitRef.parse("feature"), atSource.getSourceRef().getRef());
		assertEquals(Direction.outgoing, atSource.getDirection());
	}

	@Test
	void fetchesTheRefsOfPullRequestsNotMergedLocally() throws Exception {
		final GitHubAccess access = access();
		final AbstractPullRequestProvider history = access.createHistory();
		final ProviderState before = history.fetch(ProviderState.empty(repo.dir).withFilter(graph()), true, Map.of());
		final Pair result = new PullRequestFetcher(history, access.getOperations(), Kinds.GITHUB)
				.refreshFor(before, RefLookup.of(Repository.open(repo.dir)));

		assertEquals(true, result.second);
		assertEquals(fix, repo.git("rev-parse", "refs/pull/2/head"));
		final PullRequestEntry fixEntry = ((ProviderState) result.first).getItems().get(1);
		// The commit turned a.txt from one line into three, so 2 lines are added.
		assertEquals(2, fixEntry.getBranch().getAdded());
		assertEquals(GitRef.of("refs/pull/2/head"), fixEntry.getBranch().ref());
	}

	@Test
	void readsTheWorkflowRunsOfCommits() throws Exception {
		final ActionRunCache cache = new ActionRunCache();
		final GitHubActionsProvider provider = GitHubActionsProvider.create(Repository.open(repo.dir), cache, context, ProgressMonitor.NONE);
		// The ref mapper maps each ref to the origin ref of the same short name.
		final ActionRequest request = new ActionRequest(List.of(new ObjectId("origin")), List.of(new RunMapper(CommitId.of(feature))),
				ref -> Set.of(GitRef.create("origin", ref.getShortName())));
		final Pair<Multimap<GitRef, ActionRun>, Multimap<RefTransition, ActionRun>> runs = provider.fetchRuns(request, Set.of(), new FetchOptions(CancelToken.NONE));

		final ActionRun run = runs.first.get(GitRef.create("origin", "feature")).iterator().next();
		assertEquals("CI", run.getName());
		assertEquals("feature", run.getBranch());
		assertEquals(CheckStatus.success, run.getStatus());
		assertEquals("http://ci/7", run.getUrl());
		// The transition runs from the base sha main to origin/feature, taken from the run's
		// pull_requests entry.
		assertEquals(1, runs.second.get(new RefTransition(CommitId.of(main), GitRef.create("origin", "feature"))).size());
		final ActionFetcher fetcher = cache.getMap().values().iterator().next();
		provider.fetchRuns(request, Set.of(), new FetchOptions(CancelToken.NONE));
		// A second fetch reuses the cached fetcher instance.
		assertSame(fetcher, cache.getMap().values().iterator().next());

		// a commit whose runs are not yet created: the runs created later are read
		final ActionRequest later = new ActionRequest(List.of(new ObjectId("origin")), List.of(new RunMapper(CommitId.of(main))), request.getRefMapper());
		assertTrue(provider.fetchRuns(later, Set.of(), new FetchOptions(CancelToken.NONE)).first.keySet().isEmpty());
		final JsonArray workflowRuns = server.data.getAsJsonArray("repos").get(0).getAsJsonObject().getAsJsonArray("workflow_runs");
		final JsonObject created = workflowRuns.get(0).getAsJsonObject().deepCopy();
		created.addProperty("head_sha", main);
		created.addProperty("head_branch", "main");
		workflowRuns.add(created);
		assertEquals(1, provider.fetchRuns(later, Set.of(), new FetchOptions(CancelToken.NONE)).first.get(GitRef.create("origin", "main")).size());
	}

	@Test
	void queriesBranchesAndWritesComments() throws Exception {
		final GitHubOperations operations = access().createOperations();
		// Only the open pull requests with head feature match, which are 1 and 3; 4 is closed.
		final ActionRuns runs = operations.query(ActionQuery.of(new SourceBranchFilter(GitRef.parse("feature"))));
		assertEquals("alice", runs.me().name());
		assertEquals(List.of(1L, 3L), runs.requests().stream().map(event -> ((ChangeEvent) event).id()).toList());
		assertEquals(CheckStatus.success, ((ActionRun) runs.runs().getFirst()).getStatus());
		// An in_progress check run reads as pending.
		assertEquals(CheckStatus.pending, ((ActionRun) runs.checks().getFirst()).getStatus());

		final ChangeEvent event = ((ChangeEvent) runs.requests().getFirst()).withComment(JsonParser.parseString("{\"body\": \"Looks good\", \"path\": \"b.txt\", \"line\": 1}").getAsJsonObject());
		operations.notifyChange(event);
		final JsonObject pull = server.data.getAsJsonArray("repos").get(0).getAsJsonObject().getAsJsonArray("pulls").get(0).getAsJsonObject();
		final JsonObject comment = pull.getAsJsonArray("comments").get(0).getAsJsonObject();
		assertEquals("Looks good", comment.get("body").getAsString());
		// The server pins the comment to the pull request's head sha.
		assertEquals(feature, comment.get("commit_id").getAsString());
		operations.notifyRemove(event);
		assertTrue(pull.getAsJsonArray("comments").isEmpty());

		// This renames feature to renamed; afterwards the project is known only under the new ref.
		operations.updateRef(GitRef.parse("renamed"), GitRef.parse("feature"), null);
		final RepoRef site = operations.getConnection().getRepoRef();
		assertEquals("alice/demo", Updater.projectOf(site, GitRef.parse("renamed")).getPath());
		assertNull(Updater.projectOf(site, GitRef.parse("feature")));
	}
}
