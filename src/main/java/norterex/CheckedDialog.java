package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A dialog whose OK first checks the registered editors. */
public abstract class CheckedDialog extends BaseDialog {
	private final EditorCheckRegistry checker = new EditorCheckRegistry();
	protected DialogContext dialogContext;

	protected CheckedDialog(int style, @NotNull String key, String header, String message, @Nullable ProgressMonitor monitor) {
		super(style, key, header, message, monitor);
	}

	/** The dialog's values are saved in the settings under the key. */
	public void configure(@NotNull String key, @NotNull UiContext context) {
		dialogContext = new DialogContext(context.settings().getMap("dialogs").getMap(key));
	}

	public EditorCheckRegistry getEditorChecker() {
		return checker;
	}

	public Shell getShellContext() {
		return shell;
	}

	/** Shows the first failed check at its editor, or goes on with {@link #confirmAndSend()}. */
	@Override
	protected void okPressed() {
		try {
			checker.check();
		}
		catch (EditorCheckException e) {
			showMessage(e.getMessage());
			return;
		}
		confirmAndSend();
	}

	protected void confirmAndSend() {
		super.okPressed();
	}
}
