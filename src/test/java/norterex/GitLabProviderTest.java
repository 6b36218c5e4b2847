/*
 * Tests GitLabProvider and its backend against a stub GitLab server that holds one project,
 * group/repo, with four merge requests, protected branches and an approval rule. setUp writes a
 * single gitlab site for alice into temporary settings, points origin at the stub and opens the
 * repository; each test builds a provider or backend from those settings. Writes made by notes,
 * rejections and removals are checked by reading the stub's server.data directly.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syntevo.norterex.AppContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.GitLabServer;

class GitLabProviderTest {
	/**
	 * The arguments are iid, title, state, assignee JSON, source branch and sha; %5$s reuses the
	 * sha as diff_refs.head_sha, and single quotes become double quotes before parsing.
	 */
	private static final String MR = "{'iid':%d,'title':'%s','state':'%s','web_url':'u','author':{'username':'bob'},'assignees':[%s],'reviewers':[],"
			+ "'source_branch':'%s','target_branch':'main','source_project_id':7,'target_project_id':7,'sha':'%s','diff_refs':{'base_sha':'b','start_sha':'s','head_sha':'%5$s'}}";
	private GitLabServer server;
	private ConfigMap root;
	private TempRepo repo;
	private Repository repository;

	@BeforeEach
	void setUp() throws Exception {
		// MR 1 is alice's on feature, 2 is unassigned on other, 3 is bob's on feature, and 4 is
		// alice's but closed.
		server = new GitLabServer(0, JsonParser.parseString(("{'users':[{'id':1,'username':'alice','token':'ta'},{'id':2,'username':'bob','token':'tb'}],"
				+ "'projects':[{'id':7,'path_with_namespace':'group/repo','merge_requests':[" + String.join(",",
				MR.formatted(1, "Mine", "opened", "{'username':'alice'}", "feature", "c1"), MR.formatted(2, "Unassigned", "opened", "", "other", "c2"),
				MR.formatted(3, "Other", "opened", "{'username':'bob'}", "feature", "c3"), MR.formatted(4, "Closed", "closed", "{'username':'alice'}", "feature", "c4"))
				+ "],'protected_branches':[{'name':'main'},{'name':'release/*'}],'approval_rules':[{'id':1,'name':'Maintainers','approvals_required':1}]}]}").replace('\'', '"')).getAsJsonObject());
		repo = TempRepo.init();
		repo.commit("a.txt", "a\n", "first");
		repo.git("branch", "release/1");
		repo.git("branch", "release/2");
		repo.git("branch", "feature");
		repo.git("remote", "add", "origin", "http://127.0.0.1:" + server.getPort() + "/group/repo.git");
		root = ConfigMap.load(Files.createTempDirectory("norterex-settings").resolve("settings.json"));
		// Only one site is configured here; a second one makes the settings ambiguous.
		addSite("alice", "ta");
		repository = Repository.open(repo.dir);
	}

	@AfterEach
	void tearDown() {
		server.stop();
	}

	private void addSite(String account, String token) {
		final ConfigMap site = root.getSection("sites").getMap();
		site.put("type", "gitlab");
		site.put("url", "http://127.0.0.1:" + server.getPort() + "/api/v4");
		site.put("token", token);
		site.put("account", account);
	}

	private GitLabBackend backend() {
		return GitLabProvider.create(repository, ProgressMonitor.NONE, new AppContext(root)).createBackend();
	}

	private static List<Long> ids(List<?> requests) {
		// Each request is cast to Change and mapped to its id.
		return requests.stream().map(request -> ((Change) request).id()).toList();
	}

	@Test
	void createsProviderForRemoteOfConfiguredSite() throws Exception {
		final GitLabProvider provider = GitLabProvider.create(repository, ProgressMonitor.NONE, new AppContext(root));
		// The default project path comes from the origin URL.
		assertEquals("group/repo", provider.getOperations().getConnection().getConfig().getDefaultProjectId().getPath());
		addSite("bob", "tb");
		final GitHubException e = assertThrows(GitHubException.class, () -> provider.resolveConnection(repository, null));
		assertEquals("Ambiguous GitLab settings for '" + repository.getName() + "'", e.getMessage());
		// The user info "bob@" in the URL picks bob's site out of the two; refresh makes the
		// repository read the changed remote.
		repo.git("remote", "set-url", "origin", "http://bob@127.0.0.1:" + server.getPort() + "/group/repo.git");
		repository.refresh();
		assertEquals("bob", ((Connection) provider.resolveConnection(repository, null).second).getAccount().getId());
		final int closed;
		// A socket bound to port 0 and closed at once leaves a port with no listener; pointing
		// every site there makes create return null.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		root.getSection("sites").getMaps().forEach(site -> site.put("url", "http://127.0.0.1:" + closed + "/api/v4"));
		assertNull(GitLabProvider.create(repository, ProgressMonitor.NONE, new AppContext(root)));
	}

	@Test
	void loadsOpenMergeRequestsOfScope() throws Exception {
		final Preferences preferences = new AppContext(root).getPreferences();
		final GitLabBackend backend = backend();
		// MINE gives only 1, MINE_AND_UNASSIGNED adds 2, ALL adds bob's 3, and NONE gives nothing;
		// the closed 4 never appears.
		for (Object[] scope : new Object[][]{{AssignmentScope.MINE, List.of(1L)}, {AssignmentScope.MINE_AND_UNASSIGNED, List.of(1L, 2L)},
				{AssignmentScope.ALL, List.of(1L, 2L, 3L)}, {AssignmentScope.NONE, List.of()}}) {
			preferences.getScope().setScope((AssignmentScope) scope[0]);
			final ActionResult result = backend.loadAssignmentScope();
			assertEquals(scope[1], ids(result.getState()), scope[0].toString());
			assertEquals(new BranchName("alice"), result.getBranch());
		}
	}

	@Test
	void historyHoldsProjectLinkAndMergeRequestsInScope() throws Exception {
		final AbstractPullRequestProvider history = GitLabProvider.create(repository, ProgressMonitor.NONE, new AppContext(root)).createHistory();
		// The left endpoint is the project URL without ".git", and the right side holds only
		// request 1, the same set the MINE scope gives.
		final MergeRequestPair pair = (MergeRequestPair) history.applyState(history.fetchRemote(1, null));
		assertEquals("http://127.0.0.1:" + server.getPort() + "/group/repo", pair.getLeftEndpoint().toString());
		assertEquals(List.of(1L), ids(pair.right.getItems()));
	}

	@Test
	void loadsTheMergeRequestsOfAGitLabRemoteThatIsNotOrigin() throws Exception {
		// With origin renamed to gl and a new origin on github.com, the provider still finds the
		// GitLab remote.
		repo.git("remote", "rename", "origin", "gl");
		repo.git("remote", "add", "origin", "https://github.com/o/r.git");
		final AbstractPullRequestProvider history = GitLabProvider.create(Repository.open(repo.dir), ProgressMonitor.NONE, new AppContext(root)).createHistory();
		assertEquals(List.of(1L), ids(((MergeRequestPair) history.applyState(history.fetchRemote(1, null))).right.getItems()));
	}

	@Test
	void queriesMergeRequestsAndExpandsProtectedBranches() throws Exception {
		final ActionRuns runs = backend().query(ActionQuery.of(new SourceBranchFilter(GitRef.parse("feature")), new TargetBranchFilter(GitRef.parse("main"))));
		assertEquals(List.of(1L, 3L), ids(runs.requests()));
		assertEquals(List.of(GitRef.parse("main"), GitRef.parse("release/1"), GitRef.parse("release/2")), runs.checks());
		assertEquals("Maintainers", ((JsonObject) runs.runs().getFirst()).get("name").getAsString());
	}

	@Test
	void writesAndDeletesMergeRequestNote() throws Exception {
		final GitLabBackend backend = backend();
		final JsonObject note = JsonParser.parseString("{\"body\":\"Looks good\",\"path\":\"a.txt\",\"line\":1}").getAsJsonObject();
		// The item refers to MR 1, the first in scope, whose sha c1 becomes the head_sha of the
		// written note's position.
		final CommentItem item = new CommentItem((ChangeEvent) backend.loadAssignmentScope().getState().getFirst(), note);
		backend.notifyChange(item);
		final JsonObject mr = server.data.getAsJsonArray("projects").get(0).getAsJsonObject().getAsJsonArray("merge_requests").get(0).getAsJsonObject();
		final JsonObject written = mr.getAsJsonArray("discussions").get(0).getAsJsonObject().getAsJsonArray("notes").get(0).getAsJsonObject();
		assertEquals("Looks good", written.get("body").getAsString());
		assertEquals("c1", written.getAsJsonObject("position").get("head_sha").getAsString());
		// notifyRemove deletes the whole discussion that notifyChange created.
		backend.notifyRemove(item);
		assertTrue(mr.getAsJsonArray("discussions").isEmpty());
	}

	@Test
	void rejectWritesNoteAndClosesMergeRequest() throws Exception {
		final GitLabBackend backend = backend();
		// reject adds the reason as a note and closes MR 1, so alice has no open request left in
		// scope.
		backend.reject((Change) backend.loadAssignmentScope().getState().getFirst(), "Not needed");
		final JsonObject mr = server.data.getAsJsonArray("projects").get(0).getAsJsonObject().getAsJsonArray("merge_requests").get(0).getAsJsonObject();
		assertEquals("closed", mr.get("state").getAsString());
		assertEquals("Not needed", mr.getAsJsonArray("discussions").get(0).getAsJsonObject().getAsJsonArray("notes").get(0).getAsJsonObject().get("body").getAsString());
		assertEquals(List.of(), ids(backend.loadAssignmentScope().getState()));
	}

	@Test
	void updateRefFollowsBranchRename() {
		final GitLabBackend backend = backend();
		backend.updateRef(GitRef.parse("old"), null, null);
		// The second call renames old to new: afterwards the project resolves under the new name
		// and no longer under the old one.
		backend.updateRef(GitRef.parse("new"), GitRef.parse("old"), null);
		final RepoRef site = backend.getConnection().getRepoRef();
		assertEquals(backend.getConnection().getConfig().getDefaultProjectId(), Updater.projectOf(site, GitRef.parse("new")));
		assertNull(Updater.projectOf(site, GitRef.parse("old")));
	}

	@Test
	void failedConnectionIsReported() {
		final GitLabBackend backend = backend();
		// With the stub stopped, loading fails with GitHubException and the quoted message.
		server.stop();
		assertEquals("Connection to GitLab failed", assertThrows(GitHubException.class, backend::loadAssignmentScope).getMessage());
	}
}
