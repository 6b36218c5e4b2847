/*
 * Shows a merge dialog whose mode and commit choices are loaded from and saved back to the command
 * options' map, then merges the given sources in the background. The dialog can prefill its
 * message from GitHub issues. On OK the choices are read before the dialog closes, the run output
 * is cleared, and the merge runs on the run context's executor while progress is reported to the
 * window. A failure goes to the handler passed in, scheduled through ErrorDialogs.runLater.
 */
package norterex;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Merges commits into the current branch: asks for the options, then merges in the background. */
public final class MergeRunner {
	/**
	 * The order must match MergeMode's constants, since okPressed maps the selected index straight
	 * to MergeMode.values().
	 */
	private static final String[] MODES = {"Fast-forward if possible", "Always create a merge commit", "Fast-forward only", "Squash"};
	private final WindowContext window;
	private final RunContext run;
	private final BiConsumer<RunContext, GitHubException> failureHandler;

	public MergeRunner(@NotNull WindowContext window, @NotNull RunContext run, @NotNull BiConsumer<RunContext, GitHubException> failureHandler) {
		this.window = window;
		this.run = run;
		this.failureHandler = failureHandler;
	}

	public void run(@NotNull Repository repository, @NotNull List<MergeSource> sources, @NotNull CommandOptions options) {
		final ConfigMap saved = options.map();
		// The summaries are joined one per line; they label the dialog and serve as the default
		// squash message.
		final String summaries = sources.stream().map(MergeSource::summary).collect(Collectors.joining("\n"));
		final BaseDialog dialog = new BaseDialog(SWT.DIALOG_TRIM | SWT.RESIZE, "git.merge", "Merge into the current branch:", summaries, window) {
			private Combo mode;
			private Button commit;
			private Text text;

			@Override
			protected @NotNull Control createDialogArea(@NotNull Composite parent) {
				final Composite area = Composites.create(parent);
				final FormBuilder form = FormBuilder.create(area);
				mode = new Combo(area, SWT.READ_ONLY);
				mode.setItems(MODES);
				// Defaults to the first mode and to committing when nothing was saved.
				mode.select(saved.get("mode", 0));
				commit = new Button(area, SWT.CHECK);
				commit.setText("Commit the result");
				commit.setSelection(saved.get("commit", true));
				text = new Text(area, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
				form.add(mode);
				form.add(commit);
				form.addFilling(text);
				((GridData) text.getLayoutData()).heightHint = 4 * text.getLineHeight();
				// the text of GitHub issues as the message
				final AppContext app = run.getAppContext();
				// Picking issues writes their text into the message field, and each returned entry
				// is added to the form as an action control.
				for (Object source : GitHubIssueSelector.selectFromGitHub("Merge", issues -> text.setText((String) issues), repository,
						new RepositoryProvider(new RepositoryModel(repository, app.getConfigTree()), app.getExecutor(), new DialogContext(app.getRoot())),
						ref -> GitHubAccess.openSession(ref, app, window, null), window)) {
					form.add(((Action) source).addTo(area));
				}
				return area;
			}

			@Override
			protected void okPressed() {
				saved.put("mode", mode.getSelectionIndex());
				saved.put("commit", commit.getSelection());
				final MergeMode mergeMode = MergeMode.values()[mode.getSelectionIndex()];
				final boolean commitResult = commit.getSelection();
				// Typed text wins; otherwise a squash that commits uses the summaries, e.g. "a"
				// and "b" give "a\nb", and every other case passes null.
				final String commitMessage = !text.getText().isBlank() ? text.getText() : mergeMode == MergeMode.SQUASH && commitResult ? summaries : null;
				super.okPressed();
				run.clearOutput();
				run.getExecutor().execute(() -> {
					window.progress(0, 1);
					try {
						new MergeCommand(repository.getContext(), repository, repository.getSettings()).mergeAll(sources, commitResult, mergeMode, commitMessage, null, run);
					}
					catch (GitHubException e) {
						ErrorDialogs.runLater(() -> failureHandler.accept(run, e), null);
					}
					finally {
						// Runs even on failure, so the progress always ends at one of one.
						window.progress(1, 1);
					}
				});
			}
		};
		dialog.setTitle("Merge");
		dialog.open(null);
	}
}
