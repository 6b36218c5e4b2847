package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** In the window, Merge merges the commit of the selected history row; a failed merge opens the output panel. */
class MergeActionTest {
	static {
		// read once when MergeCommand loads; GitCommandsTest checks the short messages
		System.setProperty("core.merge.shortCommitMessage", "true");
	}

	/**
	 * Wraps the checked IOException so this can be called inside the BooleanSupplier given to
	 * Swt.until.
	 */
	static String log(TempRepo repo, String format) {
		try {
			return repo.git("log", "-1", "--format=" + format);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks the row of the branch and merges its commit with the dialog's options. */
	private static void merge(RepositoryWindow window, String branch, String commit) {
		select(window, branch, commit);
		// The dialog is found by its "Commit the result" control, not by its title.
		window.merge.run();
		final Shell dialog = Swt.shell(c -> Swt.hasText(c, "Commit the result"));
		// the message field shows its whole client area
		final Text message = Swt.one(dialog, Text.class);
		assertTrue(message.getClientArea().height <= message.getSize().y);
		// OK accepts whatever options the dialog shows by default.
		Swt.click(dialog, "OK");
	}

	/** Clicks the row of the branch. */
	static void select(RepositoryWindow window, String branch, String commit) {
		// The history table is taken as the first child of the page's panel control, so a change
		// in that layout breaks this cast.
		final Table table = (Table) ((org.eclipse.swt.widgets.Composite) window.getPage().panel.getControl()).getChildren()[0];
		// Without this wait the table may still be empty and orElseThrow below would fail.
		Swt.until(() -> window.getPage().getState() != null && table.getItemCount() > 0);
		// Rows whose entry has no item are skipped. The ref is matched by its full name, and a
		// missing branch throws.
		final TableItem item = List.of(table.getItems()).stream()
				.filter(i -> ((HistoryEntry) i.getData()).item != null && ((HistoryEntry) i.getData()).item.getRef().getName().equals("refs/heads/" + branch)).findFirst().orElseThrow();
		// Only the MouseDown sent below makes the actions pick up the row, so the selection alone
		// is not enough.
		table.setSelection(item);
		// clicks until the actions see the row's commit: the history loads in the background
		Swt.until(() -> {
			final Event click = new Event();
			click.button = 1;
			click.count = 1;
			// Two pixels inside the row's bounds. The bounds are read again on every try because
			// rows can move while the history loads.
			click.x = item.getBounds().x + 2;
			click.y = item.getBounds().y + 2;
			table.notifyListeners(SWT.MouseDown, click);
			final UpdateState state = window.hosting.actionContext.getUpdateState();
			// The full hash from rev-parse must match.
			return state != null && state.getRefsPanel().getCommit() != null && state.getRefsPanel().getCommit().getCommitId().getHash().equals(commit);
		});
	}

	@Test
	void mergeSelectedCommit() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a.txt", "a\n", "first");
		repo.git("checkout", "-q", "-b", "other");
		// other adds c.txt from "first" while main adds a different c.txt later, so merging other
		// gives an add/add conflict.
		final String other = repo.commit("c.txt", "other\n", "conflicting");
		repo.git("checkout", "-q", "-b", "feature", "main");
		// feature only touches b.txt, so its merge succeeds.
		final String feature = repo.commit("b.txt", "b\n", "feature");
		repo.git("checkout", "-q", "main");
		final String main = repo.commit("c.txt", "c\n", "main");
		// A new settings file in a temporary folder, so no stored settings reach the window.
		final RepositoryWindow window = new RepositoryWindow(Swt.display(), new AppContext(ConfigMap.load(Files.createTempDirectory("norterex-settings").resolve("settings.json"))), repo.dir);
		window.open();

		merge(window, "feature", feature);
		// %P prints the parents separated by a space: main first, then feature. This shows a real
		// merge commit was made.
		Swt.until(() -> log(repo, "%P").equals(main + " " + feature));

		// HEAD is now the merge commit, so c.txt still conflicts with other.
		merge(window, "other", other);
		final Shell output = Swt.shell(c -> c instanceof StyledText text && text.getText().contains("Merging failed with conflicts."));
		assertEquals("Output", output.getText());
		assertTrue(Swt.one(output, StyledText.class).getText().contains("CONFLICT (add/add): Merge conflict in c.txt"));
		// Disposing the window keeps it from being found by the shell lookups of later tests.
		window.shell.dispose();
	}
}
