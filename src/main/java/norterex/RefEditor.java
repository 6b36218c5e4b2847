/*
 * A modal dialog where the user enters a ref name for a commit. On OK it checks the name against
 * the allowed prefixes, creates the ref with git update-ref, deletes the old name when renaming,
 * then closes and refreshes the repository. A refused name or a git failure shows an error dialog
 * and leaves this dialog open for another try.
 */
package norterex;

import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** The ref editor: adds a branch or tag (or renames one) at a commit of the repository. */
public final class RefEditor {
	private final OpenRepository window;

	public RefEditor(@NotNull OpenRepository window) {
		this.window = window;
	}

	/** Opens the editor over the shell; OK writes the ref (a plain name is a branch) and refreshes the repository. */
	public @NotNull Shell apply(@NotNull RefPatternList patterns, @NotNull RefOperation operation, @NotNull Shell parent, @NotNull Object owner) {
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText("Edit Refs of " + operation.commit());
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setText("Refs: " + operation.refs().stream().map(GitRef::getShortName).collect(Collectors.joining(", ")));
		final Text name = new Text(shell, SWT.BORDER);
		name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		name.setText(operation.newName() != null ? operation.newName() : "");
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		shell.setDefaultButton(ok);
		ok.addListener(SWT.Selection, e -> {
			final Repository repository = Assertions.notNull(window.getRepository());
			// A plain name such as fix becomes refs/heads/fix; a name like refs/tags/v1 is kept as
			// typed.
			final String ref = name.getText().startsWith("refs/") ? name.getText() : "refs/heads/" + name.getText();
			try {
				// The full ref is tested, so a plain name passes only if a prefix such as
				// refs/heads/ is allowed.
				if (patterns.prefixes().stream().noneMatch(ref::startsWith)) {
					throw new GitHubException("'" + ref + "' is not allowed here.", "Allowed: " + String.join(", ", patterns.prefixes()));
				}
				// The empty string is update-ref's old-value argument, which makes git require
				// that the ref does not exist yet, so an existing name fails rather than being
				// overwritten.
				GitEnvironment.DEFAULT.run(repository.getPath(), 0, "update-ref", ref, operation.commit(), "");
				// Deleting only after the new ref was created means a failed create keeps the old
				// name.
				if (operation.oldName() != null) {
					GitEnvironment.DEFAULT.run(repository.getPath(), 0, "update-ref", "-d", operation.oldName());
				}
				shell.dispose();
				repository.refresh();
			}
			catch (GitHubException ex) {
				ErrorDialogs.showError(ErrorMessages.describe(ex));
			}
		});
		shell.pack();
		shell.open();
		return shell;
	}
}
