/*
 * Checks that selecting a commit in a repository window's history fills the changes view with its
 * changed files. It also checks that selecting a file shows both sides with changed lines
 * highlighted, with and without ignoring whitespace. It reuses the start, stop, window and waitFor
 * helpers of HistoryWindowTest.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ChangesViewTest {
	@BeforeAll
	static void start() {
		HistoryWindowTest.start();
	}

	@AfterAll
	static void stop() {
		HistoryWindowTest.stop();
	}

	@Test
	void selectedBranchShowsItsChangedFilesAndTheDiffOfTheSelectedFile() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a.txt", "a\nb\nc\n", "first");
		repo.commit("b.txt", "new\n", "second");
		final String id = repo.commit("a.txt", "a\n  b\nC\n", "third");
		final RepositoryWindow window = HistoryWindowTest.window("{}", repo.dir);
		final Table history = (Table) ((Composite) window.getPage().panel.getControl()).getChildren()[0];
		HistoryWindowTest.waitFor(() -> history.getItemCount() > 0);
		final Event key = new Event();
		key.keyCode = SWT.ARROW_DOWN;
		// An arrow-down key-up on the history table selects the third commit, as the CommitSource
		// asserted below shows.
		history.notifyListeners(SWT.KeyUp, key);

		final ChangesView view = window.changesView;
		HistoryWindowTest.waitFor(() -> view.files.getItemCount() > 0);
		assertEquals(List.of("M  a.txt"), Arrays.stream(view.files.getItems()).map(TableItem::getText).toList());
		final Event select = new Event();
		select.item = view.files.getItem(0);
		view.files.notifyListeners(SWT.Selection, select);
		HistoryWindowTest.waitFor(() -> view.right.getText().equals("a\n  b\nC\n"));
		assertEquals("a\nb\nc\n", view.left.getText());
		// A line background marks a changed line: there is none on the unchanged a, and there is
		// one on b and one on C.
		assertEquals(List.of(false, true, true), List.of(view.left.getLineBackground(0) != null, view.left.getLineBackground(1) != null, view.right.getLineBackground(2) != null));
		assertEquals("a.txt", view.getChangeSet().getLocation().path());
		assertEquals(new CommitSource(CommitId.of(id)), view.getChangeSet().getSource().getValue());

		view.ignoreWhitespace.setSelection(true);
		view.ignoreWhitespace.notifyListeners(SWT.Selection, new Event());
		HistoryWindowTest.waitFor(() -> view.right.getLineBackground(1) == null);
		assertNull(view.left.getLineBackground(1));
		assertEquals(true, view.left.getLineBackground(2) != null);
		window.shell.dispose();
	}
}
