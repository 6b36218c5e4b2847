/*
 * Tests the window's hosting features against a GitHubServer on a local port, seeded with one
 * account, one repository and one open pull request from feature to main. setUp builds a
 * repository with main and feature, a bare origin that also holds feature as refs/pull/1/head, and
 * points origin at the server URL while a git insteadOf rule maps that URL back to the bare
 * repository, so git fetches stay local while API calls reach the server. One site with a matching
 * token is configured, and a handler copies messages of the "norterex.log" logger into log, where
 * tests look for "Opening " URLs. Helpers open the window, count loaded pull requests, find
 * toolbar items and menu items by text, and click history rows until the action context sees them;
 * tearDown disposes the window and stops the server.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syntevo.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.GitHubServer;

/** The hosting jobs in the main window against the GitHub stand-in: origin is alice/demo, pull request #1 is feature -> main. */
class HostingUiTest {
	/**
	 * Written by the handler on whatever thread logs and read by the test thread, hence a
	 * thread-safe list.
	 */
	private final List<String> log = new CopyOnWriteArrayList<>();
	// held here: a logger nobody holds may be collected, and its handlers with it
	private final java.util.logging.Logger logLogger = java.util.logging.Logger.getLogger("norterex.log");
	/**
	 * Gets the handler only while the error-dialog path runs in
	 * showsTheLoadErrorAndOpensTheSettings.
	 */
	private final java.util.logging.Logger uiLogger = java.util.logging.Logger.getLogger("norterex.ui");
	/**
	 * Keeps only getMessage, the raw message text, so tests compare whole strings such as "Opening
	 * " plus a URL.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private Display display;
	private GitHubServer server;
	private TempRepo repo;
	private String url, main, feature;
	private ConfigMap settings;
	private RepositoryWindow window;

	@BeforeEach
	void setUp() throws Exception {
		display = Swt.display();
		repo = TempRepo.init();
		main = repo.commit("a.txt", "a\n", "base");
		repo.git("checkout", "-q", "-b", "feature");
		feature = repo.commit("b.txt", "b\n", "feature");
		repo.git("checkout", "-q", "main");
		final TempRepo bare = repo.bareOrigin();
		repo.git("branch", "-q", "-u", "origin/main");
		// Puts the feature commit where the pull request's head ref lives on origin;
		// fetchesPullRequestRefsAndReviewsWithTheGitIdentity deletes the local copy and fetches it
		// back.
		repo.git("push", "-q", "origin", "feature:refs/pull/1/head");
		// The head and base shas of pull request #1 are filled in from the commits just made; the
		// port actually used is read back with getPort.
		server = new GitHubServer(0, JsonParser.parseString("""
				{"users": [{"login": "alice", "token": "t"}], "repos": [{"full_name": "alice/demo", "pulls": [
				 {"number": 1, "title": "Feature", "state": "open", "user": {"login": "alice"},
				  "head": {"ref": "feature", "sha": "%s"}, "base": {"ref": "main", "sha": "%s"}}]}]}
				""".formatted(feature, main)).getAsJsonObject());
		url = "http://127.0.0.1:" + server.getPort();
		// origin names the server URL, and the insteadOf rule makes git itself use the bare
		// repository for that URL.
		repo.git("remote", "set-url", "origin", url + "/alice/demo.git");
		repo.git("config", "url." + bare.dir + ".insteadOf", url + "/alice/demo.git");
		settings = ConfigMap.load(Files.createTempDirectory("norterex-settings").resolve("settings.json"));
		// The token "t" matches the server's only user, so the default site can load pull
		// requests.
		site("github.enterprise", "t");
		logLogger.addHandler(handler);
	}

	@AfterEach
	void tearDown() {
		// The loggers are global, so without this each test's handler would stay attached after
		// the test.
		logLogger.removeHandler(handler);
		if (window != null) {
			// Null when the test never opened a window, as in aFailedTaskLetsTheNextTasksRun.
			window.shell.dispose();
		}
		server.stop();
	}

	/**
	 * Each call adds another site entry, which the drop-down test relies on to have both a GitHub
	 * and a GitLab site; gitlab gets an /api/v4 path, every other type /api/v3.
	 */
	private void site(String type, String token) {
		final ConfigMap site = settings.getSection("sites").getMap();
		site.put("type", type);
		site.put("url", url + (type.equals("gitlab") ? "/api/v4" : "/api/v3"));
		site.put("account", "alice");
		site.put("token", token);
	}

	private HostingActions open() {
		window = new RepositoryWindow(display, new AppContext(settings), repo.dir);
		window.open();
		return window.hosting;
	}

	/**
	 * Returns -1 while no state is loaded yet, so callers can tell that apart from zero pull
	 * requests.
	 */
	private int pullRequests() {
		final RepoState state = window.getPage().getState();
		return state == null ? -1 : state.getProviderState().getItems().size();
	}

	private ToolItem toolItem(String text) {
		for (ToolItem item : Swt.one(window.shell, ToolBar.class).getItems()) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		// Fails with the missing item's text.
		throw new AssertionError(text);
	}

	@Test
	void loadsThePullRequestsInTheBackgroundWithBusyStatus() {
		final HostingActions hosting = open();
		// The first refresh selects the current branch, so the action context reaches main's
		// commit without any click.
		Swt.until(() -> pullRequests() == 1);
		// the refresh selected the current branch: the actions follow it without a click
		Swt.until(() -> hosting.actionContext.getUpdateState() != null && hosting.actionContext.getUpdateState().getRefsPanel().getCommitRun() != null);
		assertEquals(main, hosting.actionContext.getUpdateState().getRefsPanel().getCommitRun().getLastCommit().getHash());
		final List<String> states = new CopyOnWriteArrayList<>();
		// Records the busy flag and status text at each status change; the wait below needs both
		// the busy text and an idle text as the last entry.
		hosting.manager.addStatusListener(source -> states.add(hosting.manager.isBusy() + " " + hosting.manager.getStatusText()));
		toolItem("Sync").notifyListeners(SWT.Selection, new Event());
		Swt.until(() -> states.contains("true Refreshing information from GitHub...") && states.getLast().equals("false Refresh information from GitHub."));
		Swt.until(() -> "Refresh information from GitHub.".equals(toolItem("Sync").getToolTipText()));
		assertTrue(toolItem("Sync").getEnabled());
	}

	/** A background task that throws (a load from a site without token) does not hold up the tasks behind it. */
	@Test
	void aFailedTaskLetsTheNextTasksRun() throws Exception {
		// The first task throws; the second must still run and count down within ten seconds.
		final TaskQueue queue = new TaskQueue(Executors.newCachedThreadPool());
		final CountDownLatch ran = new CountDownLatch(1);
		queue.enqueue(() -> {
			throw new IllegalStateException("failed");
		});
		queue.enqueue(ran::countDown);
		assertTrue(ran.await(10, TimeUnit.SECONDS));
	}

	@Test
	void pullRequestOnABranchFetchedWithItIsShownUnderIt() throws Exception {
		// release exists only on origin and the local remote-tracking ref is removed, so the row
		// origin/release appears only once the window fetches it.
		repo.git("push", "-q", "origin", "main:refs/heads/release");
		repo.git("update-ref", "-d", "refs/remotes/origin/release");
		final JsonObject pull = server.data.getAsJsonArray("repos").get(0).getAsJsonObject().getAsJsonArray("pulls").get(0).getAsJsonObject();
		pull.getAsJsonObject("base").addProperty("ref", "release");
		pull.getAsJsonObject("user").addProperty("login", "bob");
		// The pull request now belongs to another user and targets release, so scope ALL is needed
		// for it to be listed at all.
		settings.getMap("preferences").put("pullRequestScope", "ALL");
		open();
		Swt.until(() -> HistoryWindowTest.rows(window.getPage().panel).contains("origin/release"));
		assertEquals(List.of("*main - in sync with origin/main", "feature - in sync with origin/feature", "origin/release", "#1 - incoming"),
				HistoryWindowTest.rows(window.getPage().panel));
	}

	/** Clicks the history row that passes the test, as the user does (again after a refresh reset the selection), until the actions see it. */
	private void select(java.util.function.Predicate<HistoryEntry> row, java.util.function.Predicate<RefsPanel> seen) {
		final Table table = (Table) ((org.eclipse.swt.widgets.Composite) window.getPage().panel.getControl()).getChildren()[0];
		// Holds the earliest time for the next click, so clicks are sent at most once a second
		// while polling.
		final long[] next = {0};
		Swt.until(() -> {
			final UpdateState state = window.hosting.actionContext.getUpdateState();
			// Done once the action context's refs panel passes the test; until then the row is
			// looked up again on each poll, since a refresh can replace the items.
			if (state != null && seen.test(state.getRefsPanel())) {
				return true;
			}
			final TableItem item = List.of(table.getItems()).stream().filter(i -> row.test((HistoryEntry) i.getData())).findFirst().orElse(null);
			if (item != null && System.currentTimeMillis() > next[0]) {
				next[0] = System.currentTimeMillis() + 1000;
				table.setSelection(item);
				final Event click = new Event();
				click.button = 1;
				click.count = 1;
				click.x = item.getBounds().x + 2;
				click.y = item.getBounds().y + 2;
				table.notifyListeners(SWT.MouseDown, click);
			}
			return false;
		});
	}

	private void selectPullRequest() {
		// Pull request rows are taken to be the entries with a non-null commit.
		select(e -> e.commit != null, refs -> refs.getSelectedPullRequest() != null);
	}

	private void selectBranch(String name, String commit) {
		// Matches the branch row by its full ref name, and counts it as seen only with no pull
		// request selected and a commit run ending at the given hash.
		select(e -> e.item != null && e.item.getRef().getName().equals("refs/heads/" + name),
				refs -> refs.getSelectedPullRequest() == null && refs.getCommitRun() != null && refs.getCommitRun().getLastCommit().getHash().equals(commit));
	}

	private void run(Menu menu, String text) {
		// Show is sent first so the menu's items exist and are updated before one is looked up by
		// text.
		menu.notifyListeners(SWT.Show, new Event());
		final MenuItem item = List.of(menu.getItems()).stream().filter(i -> i.getText().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text));
		item.setSelection(true);
		item.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void showsTheLoadErrorAndOpensTheSettings() {
		// With a wrong token the server answers 401, and the tooltip shows the
		// invalid-configuration text with no details.
		settings.getSection("sites").getMaps().getFirst().put("token", "wrong");
		final HostingActions hosting = open();
		final String message = "Your NorteRex Hosting Provider configuration for 127.0.0.1:" + server.getPort() + " is probably invalid.";
		Swt.until(() -> toolItem("Sync").getToolTipText() != null && toolItem("Sync").getToolTipText().startsWith(message));
		// an HTTP 401 answer: no details
		assertEquals(message + "\n\nReview your settings in the Preferences.", toolItem("Sync").getToolTipText());
		// Waits until opening the settings file has been logged.
		Swt.until(() -> log.stream().anyMatch(l -> l.startsWith("Opening file:") && l.endsWith("settings.json")));
		uiLogger.addHandler(handler);
		// During the action the error dialogs are set up with null instead of the display, and the
		// error's message is expected as the last message from the ui logger; finally restores the
		// display even if the action throws.
		ErrorDialogs.init(null);
		try {
			hosting.contextActions.get(4).run();
		}
		finally {
			ErrorDialogs.init(display);
			uiLogger.removeHandler(handler);
		}
		assertEquals(hosting.manager.getError().getMessage(), log.getLast());
	}

	@Test
	void dropDownChoosesTheProviderKeepsItAndRefreshes() {
		site("gitlab", "t");
		final HostingActions hosting = open();
		// With both a GitHub and a GitLab site and no provider chosen for this repository, the
		// scope is ManyIds and no pull requests are loaded.
		Swt.until(() -> hosting.manager.scope() == ProviderScope.ManyIds);
		assertTrue(pullRequests() < 1);
		final Menu menu = new Menu(window.shell);
		final MenuContributor contributor = hosting.refresh.createMenuContributor();
		assertTrue(contributor.hasChoices());
		contributor.fillMenu(MenuCollector.of(menu));
		final String host = " (127.0.0.1:" + server.getPort() + ")";
		// Empty texts are separators; the first item, No Providers, is selected until a site is
		// chosen.
		assertEquals(List.of("No Providers", "", "GitHub" + host, "", "GitLab" + host), List.of(menu.getItems()).stream().map(MenuItem::getText).toList());
		assertTrue(menu.getItem(0).getSelection());
		menu.getItem(2).setSelection(true);
		menu.getItem(2).notifyListeners(SWT.Selection, new Event());
		// The choice is stored under the repository's path as type plus API URL, and then the pull
		// request loads.
		assertEquals("github " + url + "/api/v3", settings.getMap("providers").get(repo.dir.toString(), null));
		Swt.until(() -> pullRequests() == 1 && "Refresh information from GitHub.".equals(hosting.manager.getStatusText()));
	}

	@Test
	void openInOffersTheProviderChoiceWhileNoneIsChosen() {
		site("gitlab", "t");
		open();
		// Open must become enabled even though no provider is chosen yet.
		Swt.until(() -> window.hosting.manager.scope() == ProviderScope.ManyIds && toolItem("Open").getEnabled());
	}

	@Test
	void opensTheUpstreamThePullRequestAndTheFileInTheBrowser() {
		final HostingActions hosting = open();
		Swt.until(() -> "Open in GitHub".equals(toolItem("Open").getToolTipText()));
		// The Open item must lie within the toolbar's width.
		assertTrue(toolItem("Open").getBounds().x + toolItem("Open").getBounds().width <= Swt.one(window.shell, ToolBar.class).getSize().x);
		toolItem("Open").notifyListeners(SWT.Selection, new Event());
		// With main current, Open shows the project tree at main.
		assertTrue(log.contains("Opening " + url + "/alice/demo/tree/main"));

		// With a pull request row selected, the first context action opens the pull request page.
		selectPullRequest();
		hosting.contextActions.getFirst().run();
		assertTrue(log.contains("Opening " + url + "/alice/demo/pull/1"));

		selectBranch("main", main);
		final Table files = window.changesView.files;
		Swt.until(() -> files.getItemCount() == 1);
		files.setSelection(0);
		final Event event = new Event();
		event.item = files.getItem(0);
		files.notifyListeners(SWT.Selection, event);
		Swt.until(() -> hosting.actionContext.getUpdateState().getSelection().getItem().getLocation().path().equals("a.txt"));
		// The file menu opens the file's blob URL at main; after clearing the log, item 1 of the
		// same menu must open it again.
		run(files.getMenu(), "Open in GitHub");
		assertTrue(log.contains("Opening " + url + "/alice/demo/blob/main/a.txt"));
		log.clear();
		files.getMenu().notifyListeners(SWT.Show, new Event());
		files.getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
		assertTrue(log.contains("Opening " + url + "/alice/demo/blob/main/a.txt"));
	}

	@Test
	void rejectClosesThePullRequestWithTheComment() {
		final HostingActions hosting = open();
		selectPullRequest();
		final Menu menu = new Menu(window.shell);
		hosting.fillPopup(MenuCollector.of(menu));
		// Log Project Link logs the project URL itself as the last message.
		run(menu, "Log Project Link");
		assertEquals(url + "/alice/demo", log.getLast());
		run(menu, "Reject...");
		final Shell dialog = Swt.shell(c -> Swt.hasText(c, "Enter an optional comment which will be sent to the author of the pull request."));
		assertEquals("Reject Pull Request", dialog.getText());
		// the message wraps and both buttons lie inside the dialog
		final Rectangle cancel = display.map(Swt.button(dialog, "Cancel").getParent(), dialog, Swt.button(dialog, "Cancel").getBounds());
		assertEquals(dialog.getClientArea(), dialog.getClientArea().union(cancel));
		Swt.one(dialog, Text.class).setText("Not needed");
		Swt.click(dialog, "Reject");
		final JsonObject pull = server.data.getAsJsonArray("repos").get(0).getAsJsonObject().getAsJsonArray("pulls").get(0).getAsJsonObject();
		// After the reject the refresh finds no open pull request, and the server data holds the
		// closed state and the comment.
		Swt.until(() -> pullRequests() == 0);
		assertEquals("closed", pull.get("state").getAsString());
		assertEquals("Not needed", pull.getAsJsonArray("issue_comments").get(0).getAsJsonObject().get("body").getAsString());
	}

	@Test
	void doubleClickAndFallbackDispatchThroughTheActionIds() throws Exception {
		final HostingActions hosting = open();
		selectPullRequest();
		final Table table = (Table) ((org.eclipse.swt.widgets.Composite) window.getPage().panel.getControl()).getChildren()[0];
		// DefaultSelection on the table opens the selected pull request, as a double-click does.
		table.notifyListeners(SWT.DefaultSelection, new Event());
		assertTrue(log.contains("Opening " + url + "/alice/demo/pull/1"));

		selectBranch("feature", feature);
		// In alternative mode the last context action opens the Edit Refs dialog for the selected
		// commit; entering topic creates refs/heads/topic at feature.
		hosting.actionContext.mode.alternative = true;
		hosting.contextActions.getLast().run();
		final Shell editor = Swt.shell(c -> c instanceof Text);
		assertEquals("Edit Refs of " + feature, editor.getText());
		Swt.one(editor, Text.class).setText("topic");
		Swt.click(editor, "OK");
		assertEquals(feature, repo.git("rev-parse", "refs/heads/topic"));
	}

	@Test
	void fetchesPullRequestRefsAndReviewsWithTheGitIdentity() throws Exception {
		final HostingActions hosting = open();
		Swt.until(() -> pullRequests() == 1);
		// Deleting the local ref makes the fetch done by action 3 observable; rev-parse fails
		// while the ref is missing, hence the catch.
		repo.git("update-ref", "-d", "refs/pull/1/head");
		hosting.contextActions.get(3).run();
		Swt.until(() -> {
			try {
				return repo.git("rev-parse", "refs/pull/1/head").equals(feature);
			}
			catch (java.io.IOException e) {
				return false;
			}
		});
		selectBranch("main", main);
		// Action 2 reviews the selected commit: a Reviewed-by note from the git identity goes into
		// refs/notes/review and is logged after the commit hash.
		hosting.contextActions.get(2).run();
		Swt.until(() -> log.contains(main + ": Reviewed-by: Tester <tester@example.com>"));
		assertEquals("Reviewed-by: Tester <tester@example.com>", repo.git("notes", "--ref", "refs/notes/review", "show", main));

		// With user.email empty the review operation, called directly here, must fail with the
		// message naming both git properties.
		repo.git("config", "user.email", "");
		final GitHubException e = assertThrows(GitHubException.class, () -> new ReviewNoteOperation(new ItemKey(repo.dir), ProgressMonitor.NONE)
				.execute(PlatformFactory.DEFAULT, new ReviewInput(List.of(CommitId.of(main))), ReviewOptions.DEFAULT, log::add, hosting));
		assertEquals("Git properties [user].[name] and [user].[email] have to be configured in order to review commits.", e.getMessage());
	}
}
