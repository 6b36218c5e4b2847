/*
 * Drives a RepositoryWindow against temporary git repositories and checks what the history panel
 * and repository tree show: row texts and selection, the empty-repository label, header progress
 * and provider errors, the pull request scope menu, tree order, and settings written back to disk.
 * Each window gets its own settings JSON, whose path stays in settingsFile so assertions can
 * reread what the window saved. Rows load in the background, so tests poll with waitFor before
 * asserting. All tests share one Display, disposed after the last one, and each test disposes its
 * own shell.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HistoryWindowTest {
	static Display display;
	static Path settingsFile;

	@BeforeAll
	static void start() {
		// Set before any window is created; the last test depends on the periodical refresh to
		// show a branch made outside the window.
		System.setProperty("background.periodicalRefresh.delay", "1");
		display = Swt.display();
	}

	@AfterAll
	static void stop() {
		display.dispose();
	}

	static void waitFor(BooleanSupplier condition) {
		Swt.until(condition);
	}

	/** The rows' texts, "*" marking the selected ones. */
	static List<String> rows(HistoryPanel panel) {
		// The panel's control is a Composite whose first child is the history Table and whose
		// second is the message Label (see emptyRepositoryShowsTheMessage), so a change to that
		// layout breaks these casts.
		final Table table = (Table) ((Composite) panel.getControl()).getChildren()[0];
		final List<TableItem> selected = Arrays.asList(table.getSelection());
		// Selection is matched by TableItem identity, and the row text comes from the graph view's
		// label for the entry, not from the item's own text.
		return Arrays.stream(table.getItems())
				.map(item -> (selected.contains(item) ? "*" : "") + panel.graphView.getLabel((HistoryEntry) item.getData())).toList();
	}

	static RepositoryWindow window(String settings, Path repo) throws Exception {
		// A fresh directory per call keeps tests from seeing each other's settings; settingsFile
		// always names the most recent window's file.
		settingsFile = Files.createTempDirectory("settings").resolve("settings.json");
		Files.writeString(settingsFile, settings);
		final RepositoryWindow window = new RepositoryWindow(display, new AppContext(ConfigMap.load(settingsFile)), repo);
		window.open();
		return window;
	}

	/**
	 * The upstream is set after the first commit and the second commit comes afterwards, so main
	 * shows as 1 ahead of, 0 behind origin/main; tag v1 and branch Feature both point at the
	 * second commit.
	 */
	static TempRepo repoWithUpstream() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a.txt", "a", "first");
		repo.bareOrigin();
		repo.git("branch", "-u", "origin/main");
		repo.commit("a.txt", "b", "second");
		repo.git("tag", "-a", "v1", "-m", "release one");
		repo.git("branch", "Feature");
		return repo;
	}

	@Test
	void windowShowsBranchesWithAheadBehindAndTagsAndKeepsCurrentSelected() throws Exception {
		final TempRepo repo = repoWithUpstream();
		final RepositoryWindow window = window("{}", repo.dir);
		final HistoryPanel panel = window.getPage().panel;
		waitFor(() -> !rows(panel).isEmpty());
		// Current branch first and selected, then the other branch, then the tag.
		assertEquals(List.of("*main - 1 ahead of, 0 behind origin/main", "Feature", "v1"), rows(panel));

		final Table table = (Table) ((Composite) panel.getControl()).getChildren()[0];
		final int[] clicks = {0};
		panel.setItemClickAction(() -> clicks[0]++);
		final int[] y = {0};
		// Scans y from 0 to 299 at x 10 until a point hits the first row; it retries until the
		// table is laid out, and y[0] keeps that first hit.
		waitFor(() -> {
			for (y[0] = 0; y[0] < 300; y[0]++) {
				if (table.getItem(new Point(10, y[0])) == table.getItem(0)) {
					return true;
				}
			}
			return false;
		});
		// Left click on row 0, right click, shift-left click, and a left click at y 500 below all
		// rows; the assertion below expects only one of the four to count as an item click.
		for (int[] click : new int[][]{{1, 0, y[0]}, {3, 0, y[0]}, {1, SWT.SHIFT, y[0]}, {1, 0, 500}}) {
			final Event e = new Event();
			e.button = click[0];
			e.stateMask = click[1];
			e.count = 1;
			e.x = 10;
			e.y = click[2];
			table.notifyListeners(SWT.MouseDown, e);
		}
		assertEquals(1, clicks[0]);

		// Moving the selection to Feature and refreshing must put it back on the current branch,
		// which the wait for a leading "*" on the first row detects.
		table.setSelection(1);
		window.getPage().refresh();
		waitFor(() -> rows(panel).getFirst().startsWith("*"));
		assertEquals(List.of("*main - 1 ahead of, 0 behind origin/main", "Feature", "v1"), rows(panel));
		window.shell.dispose();
	}

	@Test
	void emptyRepositoryShowsTheMessage() throws Exception {
		final RepositoryWindow window = window("{}", TempRepo.init().dir);
		final HistoryPanel panel = window.getPage().panel;
		waitFor(() -> window.getPage().getState() != null);
		assertEquals(List.of(), rows(panel));
		final Label message = (Label) ((Composite) panel.getControl()).getChildren()[1];
		assertEquals("This repository has\nno local branches yet.", message.getText());
		assertTrue(message.isVisible());
		window.shell.dispose();
	}

	@Test
	void detachedHeadSelectsHeadRowThenKeepsTheSelection() throws Exception {
		final TempRepo repo = repoWithUpstream();
		// With a detached HEAD a HEAD row comes first and takes the selection instead of main.
		repo.git("checkout", "-q", "--detach");
		final RepositoryWindow window = window("{}", repo.dir);
		final HistoryPanel panel = window.getPage().panel;
		waitFor(() -> !rows(panel).isEmpty());
		assertEquals(List.of("*HEAD", "Feature", "main - 1 ahead of, 0 behind origin/main", "v1"), rows(panel));

		((Table) ((Composite) panel.getControl()).getChildren()[0]).setSelection(1);
		// The new branch is inserted at index 1, so keeping Feature selected proves the selection
		// follows the row rather than the index.
		repo.git("branch", "Another");
		window.getPage().refresh();
		waitFor(() -> rows(panel).size() == 5);
		assertEquals(List.of("HEAD", "Another", "*Feature", "main - 1 ahead of, 0 behind origin/main", "v1"), rows(panel));
		window.shell.dispose();
	}

	@Test
	void headerShowsProgressAndProviderErrorAndOffersScopes() throws Exception {
		final TempRepo repo = repoWithUpstream();
		final RepositoryWindow window = window("{}", repo.dir);
		final HistoryPage page = window.getPage();
		waitFor(() -> page.getState() != null);
		final HeaderProvider header = page.panel.createHeaderProvider();

		// Progress with true sets the header's second text to "Refreshing " plus the name;
		// progress with false clears the header again.
		new RefreshProgressListener(page.panel, page.control).onProgress("commit graph", true);
		waitFor(() -> header.getHeader() != null);
		assertEquals("Refreshing commit graph\u2026", header.getHeader().second);
		new RefreshProgressListener(page.panel, page.control).onProgress("", false);
		waitFor(() -> header.getHeader() == null);

		// The failed provider state only reaches the header through a new RepoState, so the wait
		// checks that the state object changed.
		page.setProviderState(ProviderState.empty(repo.dir).failed(repo.dir, new GitHubException("Bad credentials")));
		final RepoState before = page.getState();
		page.refresh();
		waitFor(() -> page.getState() != before && header.getHeader() != null && header.getHeader().second.equals("Bad credentials"));
		assertNotNull(header.getHeader().first);

		final List<Action> scopes = new ArrayList<>();
		// Separators are ignored, so scopes holds only the actions; with empty settings there are
		// four and the third is selected, and running the second switches to ALL and writes it to
		// the settings file.
		header.createPopupProvider().build(new MenuFiller() {
			@Override
			public void addSeparator() {
			}

			@Override
			public void add(Action action) {
				scopes.add(action);
			}
		});
		assertEquals(4, scopes.size());
		assertTrue(scopes.get(2).isSelected());
		scopes.get(1).run();
		assertEquals(AssignmentScope.ALL, page.panel.filterSettings.getPullRequestScope());
		assertTrue(Files.readString(settingsFile).contains("\"pullRequestScope\": \"ALL\""));
		window.shell.dispose();
	}

	@Test
	void createdGroupIsStillAGroupAfterTheSettingsAreReloaded() throws Exception {
		final Path file = Files.createTempDirectory("settings").resolve("settings.json");
		// The group is created through one load of the file and read back through a second, so it
		// must have been written and must come back as a RepositoryGroup with no children.
		RepositoryGroup.create("Work", null, ConfigMap.load(file).getSection("repositories"));
		final List<NamedConfigNode> nodes = new RepositoryRegistry(ConfigMap.load(file)).getChildren(null);
		assertTrue(nodes.getFirst() instanceof RepositoryGroup group && group.getName().equals("Work") && group.getChildren().getMaps().isEmpty());
	}

	@Test
	void treeIsOrderedSavesExpansionOpensSelectionAndRefreshesPeriodically() throws Exception {
		final TempRepo repo = repoWithUpstream();
		// Three top-level entries: b with a missing path, a collapsed Group with one child, and
		// the favorite z pointing at the temporary repository; the expected order puts z first,
		// then Group, then b.
		final String settings = "{\"repositories\": [{\"name\": \"b\", \"path\": \"/nowhere\"},"
				+ " {\"name\": \"Group\", \"expanded\": false, \"children\": [{\"name\": \"inner\", \"path\": \"/x\"}]},"
				+ " {\"name\": \"z\", \"path\": \"" + repo.dir + "\", \"favorite\": true}]}";
		// A null repository makes the window take its repositories from the settings.
		final RepositoryWindow window = window(settings, null);
		final Tree tree = window.tree;
		assertEquals(List.of("z", "Group", "b"), Arrays.stream(tree.getItems()).map(TreeItem::getText).toList());

		final Event expand = new Event();
		expand.item = tree.getItem(1);
		// Expanding Group and selecting z must both be saved, as "expanded": true and a
		// selectedRepository entry.
		tree.notifyListeners(SWT.Expand, expand);
		final Event select = new Event();
		select.item = tree.getItem(0);
		tree.notifyListeners(SWT.Selection, select);
		final String saved = Files.readString(settingsFile);
		assertTrue(saved.contains("\"expanded\": true") && saved.contains("\"selectedRepository\""));

		final HistoryPanel panel = window.getPage().panel;
		// Three rows are main, Feature and v1; the fourth appears through the periodical refresh
		// alone, with no refresh call.
		waitFor(() -> rows(panel).size() == 3);
		repo.git("branch", "Later");
		waitFor(() -> rows(panel).size() == 4);
		window.shell.dispose();
	}
}
