/*
 * Shows a commit's changed files in a table and the selected file's two sides in read-only text
 * panes. showCommit runs git on the executor, then, in a runLater callback, refills the table and
 * clears the model. Selecting a row or toggling whitespace hands the model work to background,
 * which redraws when done. The root, commit and source fields are written inside that callback and
 * read by the listeners and getChangeSet.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The changes of the commit selected in the history: its changed files, and the diff of the selected file against the commit's parent. */
public final class ChangesView {
	private static final Color REMOVED = new Color(255, 220, 220);
	private static final Color ADDED = new Color(220, 255, 220);
	private static final Color FOLD = new Color(230, 230, 230);

	private final Executor executor;
	private final FileDiffModel model = new FileDiffModel(ThreadGuard.SWT);
	final Table files;
	final Button ignoreWhitespace;
	final StyledText left;
	final StyledText right;
	private @Nullable Path root;
	private @Nullable String commit;
	private @Nullable Source source;
	private @Nullable String path;

	public ChangesView(@NotNull Composite parent, @NotNull Executor executor) {
		this.executor = executor;
		final SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		files = new Table(sash, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		final Composite diff = new Composite(sash, SWT.NONE);
		diff.setLayout(new GridLayout());
		ignoreWhitespace = new Button(diff, SWT.CHECK);
		ignoreWhitespace.setText("Ignore whitespace");
		final SashForm sides = new SashForm(diff, SWT.HORIZONTAL);
		sides.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		left = createSide(sides, Side.LEFT);
		right = createSide(sides, Side.RIGHT);
		sash.setWeights(25, 75);
		files.addListener(SWT.Selection, e -> {
			path = (String) e.item.getData();
			// The left side is the commit's first parent ("abc^") and the right the commit
			// ("abc"); both locations and the source are captured now, so the task uses what was
			// shown at click time.
			final Location l = new Location(root, path, commit + "^");
			final Location r = new Location(root, path, commit);
			final Source s = source;
			background(() -> model.load(s, l, r, false, CancelToken.NONE));
		});
		ignoreWhitespace.addListener(SWT.Selection, e -> {
			// The check box is read here in the listener, not in the task, because SWT widgets may
			// only be touched from the UI thread.
			final ComparisonMode mode = ignoreWhitespace.getSelection() ? ComparisonMode.IgnoreWhitespace : ComparisonMode.None;
			background(() -> model.setComparisonMode(mode));
		});
	}

	/** The shown commit and the selected file, null if no commit is shown. */
	@Nullable
	public ChangeSet getChangeSet() {
		// The path is empty while no file is selected.
		return source != null ? new ChangeSet(source, new Location(root, path != null ? path : "", commit)) : null;
	}

	/** Shows the files the revision changed against its first parent. */
	public void showCommit(@NotNull Path root, @NotNull String revision) {
		executor.execute(() -> {
			try {
				// ^{commit} with --verify resolves the revision to a full commit id and fails for
				// names that are not commits; the first output line is the id.
				final String id = GitEnvironment.DEFAULT.run(root, 0, "rev-parse", "--verify", revision + "^{commit}").getFirst();
				// --name-status with -z gives NUL-separated status and path fields; --root lists a
				// root commit's files against an empty tree, and merges diff against their first
				// parent.
				final List<String> changes = GitEnvironment.DEFAULT.run(root, 0, "diff-tree", "-r", "--root", "--no-commit-id", "--name-status", "-z", "--diff-merges=first-parent", id);
				ErrorDialogs.runLater(() -> {
					this.root = root;
					commit = id;
					source = new Source(new CommitSource(CommitId.of(id)));
					path = null;
					files.removeAll();
					// Output lines are joined back with "\n" and split on NUL into status/path
					// pairs, e.g. "M\0a.txt\0A\0b.txt" gives rows "M  a.txt" and "A  b.txt", each
					// holding its path as data.
					final String[] parts = String.join("\n", changes).split("\0");
					// Stopping at i + 1 drops a trailing lone part.
					for (int i = 0; i + 1 < parts.length; i += 2) {
						final TableItem item = new TableItem(files, SWT.NONE);
						item.setText(parts[i] + "  " + parts[i + 1]);
						item.setData(parts[i + 1]);
					}
					// Clears the previous commit's diff so it is not shown against the new file
					// list.
					model.clearContents();
					show();
				}, files);
			}
			catch (GitHubException e) {
				// A failure of either git call is shown as an error later, leaving the view
				// unchanged.
				ErrorDialogs.runLater(() -> ErrorDialogs.showError(e.getMessage()), files);
			}
		});
	}

	/** Diff work runs in the background, then the diff is shown again. */
	private void background(@NotNull Callable<?> work) {
		executor.execute(() -> {
			try {
				work.call();
				ErrorDialogs.runLater(this::show, files);
			}
			catch (Exception e) {
				// Any failure of the model work is reported; String.valueOf turns a null message
				// into "null".
				ErrorDialogs.runLater(() -> ErrorDialogs.showError(String.valueOf(e.getMessage())), files);
			}
		});
	}

	private StyledText createSide(@NotNull Composite parent, @NotNull Side side) {
		final StyledText text = new StyledText(parent, SWT.BORDER | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		text.setFont(parent.getDisplay().getSystemFont());
		// a double-click on a fold line shows the folded lines
		text.addListener(SWT.MouseDoubleClick, e -> {
			// Only a meta line within the side's line range expands.
			final SideContents view = sideOf(model.getContents(), side);
			final int line = text.getLineIndex(e.y);
			if (view != null && line < view.metas.length && view.metas[line] instanceof MetaBlock fold) {
				final SideLines lines = view.model.linesOf(side);
				model.updateAtPosition(Edit.EXPAND, lines.lineNumberAt(fold.start()), lines.lineNumberAt(fold.end() - 1) + 1);
				show();
			}
		});
		return text;
	}

	@Nullable
	private static SideContents sideOf(@Nullable ContentsView contents, @NotNull Side side) {
		return contents == null ? null : (SideContents) (side.isLeft() ? contents.getLeft() : contents.getRight());
	}

	/** Shows the model's contents, the changed blocks and the fold lines marked. */
	private void show() {
		final ContentsView contents = model.getContents();
		for (Side side : Side.values()) {
			final StyledText text = side.isLeft() ? left : right;
			final SideContents view = sideOf(contents, side);
			// setText resets line backgrounds, so folds and blocks are marked afresh after it.
			text.setText(view != null ? view.getText() : "");
			for (int i = 0; view != null && i < view.kinds.length; i++) {
				if (view.kinds[i] == LineKind.meta) {
					text.setLineBackground(i, 1, FOLD);
				}
			}
			// With no contents there are no blocks; block colors go on after fold marks and win
			// where they overlap, red on the left and green on the right for every block.
			for (Block block : contents != null ? contents.getChangedBlocks() : List.<Block>of()) {
				text.setLineBackground(block.start(side), block.end(side) - block.start(side), side.isLeft() ? REMOVED : ADDED);
			}
		}
	}
}
