/*
 * Drives the SWT "Select Issue" dialog against a stub GitHub server on a local port, set up as a
 * github.enterprise site in temporary settings. Two tests open the merge dialog of a
 * RepositoryWindow and reach the picker from its buttons; the third calls GitHubIssueSelector
 * directly to check filtering and the copy menu. Each test depends on setUp for the server,
 * settings and repository, and on findPage to locate the dialog shell and its table; close
 * disposes the page and stops the server after every test.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.util.concurrent.Executors;

import com.google.gson.JsonParser;
import com.syntevo.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.GitHubServer;

class GitHubIssueSelectorTest {
	private GitHubServer server;
	private String url;
	private ConfigMap settings;
	private TempRepo repo;
	private Shell page;
	private Table table;
	private RepositoryWindow window;

	@BeforeEach
	void setUp() throws Exception {
		Swt.display();
		// o/r has open issues 10 and 9, closed issue 3 and pull request 11; o/other has open
		// issues 4 and 5, so each project lists exactly two rows.
		server = new GitHubServer(0, JsonParser.parseString("""
				{"users": [{"login": "tester", "token": "secret"}], "repos": [{"full_name": "o/r", "issues": [
				  {"number": 10, "title": "Ten & more", "state": "open"}, {"number": 9, "title": "Nine", "state": "open"},
				  {"number": 3, "title": "Closed", "state": "closed"}],
				 "pulls": [{"number": 11, "title": "A pull request", "state": "open", "head": {"ref": "f"}, "base": {"ref": "main"}}]},
				 {"full_name": "o/other", "issues": [{"number": 4, "title": "Four", "state": "open"}, {"number": 5, "title": "Five", "state": "open"}]}]}""").getAsJsonObject());
		// Port 0 lets the OS choose a free port; getPort returns the one actually bound.
		url = "http://127.0.0.1:" + server.getPort();
		settings = ConfigMap.load(Files.createTempDirectory("settings").resolve("settings.json"));
		final ConfigMap site = settings.getSection("sites").getMap();
		site.put("type", "github.enterprise");
		// The site points at the stub's /api/v3 path.
		site.put("url", url + "/api/v3");
		site.put("token", "secret");
		site.put("account", "tester");
		repo = TempRepo.init();
		// An origin under the stub's host ties the repository to project o/r.
		repo.git("remote", "add", "origin", url + "/o/r.git");
	}

	@AfterEach
	void close() {
		page.dispose();
		server.stop();
		ErrorDialogs.init(null);
	}

	private void findPage() {
		// The dialog is recognized by its title together with a table of two rows, which both
		// projects' open issue lists have.
		page = Swt.shell(c -> c instanceof Table t && t.getItemCount() == 2 && t.getShell().getText().equals("Select Issue"));
		table = Swt.one(page, Table.class);
	}

	/** The merge dialog of the window for the feature commit with this message, main having moved on. */
	private Shell openMerge(String message) throws Exception {
		// main moves on after feature branches off, so merging feature needs a real merge commit.
		repo.commit("a.txt", "a\n", "first");
		repo.git("checkout", "-q", "-b", "feature");
		final String feature = repo.commit("b.txt", "b\n", message);
		repo.git("checkout", "-q", "main");
		repo.commit("c.txt", "c\n", "main");
		window = new RepositoryWindow(Swt.display(), new AppContext(settings), repo.dir);
		window.open();
		MergeActionTest.select(window, "feature", feature);
		// Waits until the window's commit selection holds commits before running the merge action.
		Swt.until(() -> window.getRepository().getCommitSelection().hasCommits());
		window.merge.run();
		// The merge dialog is the shell with a control whose text is "Commit the result".
		return Swt.shell(c -> Swt.hasText(c, "Commit the result"));
	}

	/** In the window, the issues of the project the selected commit refers to become the merge commit's message. */
	@Test
	void selectedIssuesBecomeTheMergeMessage() throws Exception {
		// a second GitHub project: only the referenced one is offered, so the label has no project name
		repo.git("remote", "add", "upstream", url + "/o/other.git");
		final Shell merge = openMerge("Fixes " + url + "/o/r/issues/9");
		Swt.click(merge, "Select from GitHub");
		findPage();
		// Only open issues appear, sorted by ascending number; Select stays disabled until a
		// selection event arrives.
		assertEquals("9 Nine|10 Ten & more", rows());
		assertFalse(Swt.button(page, "Select").isEnabled());
		table.selectAll();
		// SWT does not send a Selection event for programmatic selection, so the test fires one
		// itself.
		table.notifyListeners(SWT.Selection, new Event());
		Swt.click(page, "Select");
		Swt.until(page::isDisposed);
		Swt.click(merge, "OK");
		// The message gets one "[#number] title" line per selected issue.
		Swt.until(() -> MergeActionTest.log(repo, "%B").equals("[#9] Nine\n[#10] Ten & more"));
		window.shell.dispose();
	}

	/** A commit that refers to two projects: the item of each project offers that project's issues. */
	@Test
	void eachReferencedProjectOffersItsOwnIssues() throws Exception {
		final Shell merge = openMerge("Fixes " + url + "/o/r/issues/9 and " + url + "/o/other/issues/4");
		for (String[] project : new String[][]{{"o/other", "4 Four|5 Five"}, {"o/r", "9 Nine|10 Ten & more"}}) {
			// With references to two projects, each project gets its own button, with the project
			// name in parentheses.
			Swt.click(merge, "Select from GitHub (" + project[0] + ")");
			findPage();
			assertEquals(project[1], rows());
			Swt.click(page, "Cancel");
			Swt.until(page::isDisposed);
		}
		window.shell.dispose();
	}

	@Test
	void filterKeepsTheSelectionAndCopyTakesIdsOrTitles() throws Exception {
		final Repository repository = Repository.open(repo.dir);
		final AppContext context = new AppContext(settings);
		// selectFromGitHub returns a list whose first element is run as an Action; each ref opens
		// its own GitHub session.
		final RepositoryProvider provider = new RepositoryProvider(new RepositoryModel(repository, new ConfigTree(settings)), Executors.newCachedThreadPool(), new DialogContext(settings));
		((Action) GitHubIssueSelector.selectFromGitHub("Message", text -> {}, repository, provider,
				ref -> GitHubAccess.openSession(ref, context, ProgressMonitor.NONE, null), ProgressMonitor.NONE).getFirst()).run();
		findPage();
		table.select(1);
		table.notifyListeners(SWT.Selection, new Event());
		final Text filter = Swt.one(page, Text.class);
		// The filter ignores case ("TEN" matches "Ten & more") and keeps the selected row 10 while
		// it stays visible; "9" matches the issue number.
		filter.setText("TEN");
		assertEquals("10 Ten & more", rows());
		assertEquals(1, table.getSelectionCount());
		filter.setText("9");
		assertEquals("9 Nine", rows());
		filter.setText("");
		table.selectAll();
		table.notifyListeners(SWT.Selection, new Event());
		final Menu menu = table.getMenu();
		// The Show event lets the menu update its items; item 0 copies "#number" lines and item 1
		// copies the titles.
		menu.notifyListeners(SWT.Show, new Event());
		menu.getItem(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("#9\n#10", clipboard());
		menu.getItem(1).notifyListeners(SWT.Selection, new Event());
		assertEquals("Nine\nTen & more", clipboard());
	}

	private String rows() {
		final StringBuilder rows = new StringBuilder();
		// Joins the rows with "|", each written as column 0, a space and column 1.
		for (var item : table.getItems()) rows.append(rows.isEmpty() ? "" : "|").append(item.getText(0)).append(' ').append(item.getText(1));
		return rows.toString();
	}

	private String clipboard() {
		final Clipboard clipboard = new Clipboard(page.getDisplay());
		final Object text = clipboard.getContents(TextTransfer.getInstance());
		// The clipboard holds native resources, so it is disposed right after reading.
		clipboard.dispose();
		return (String) text;
	}
}
