/*
 * Passes header and message to BaseDialog and leaves its own area empty; withCancel chooses
 * between OK with Cancel and OK alone.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A question (OK and Cancel) or a message (OK only). */
public class ConfirmationDialog extends BaseDialog {
	private final boolean withCancel;

	public ConfirmationDialog(@NotNull String key, String windowTitle, String header, String message, @Nullable String okLabel, boolean withCancel, @Nullable Shell parent) {
		super(SWT.DIALOG_TRIM, key, header, message, null);
		this.withCancel = withCancel;
		setTitle(windowTitle);
		// A null label keeps the OK action's default text.
		if (okLabel != null) getOkAction().setText(okLabel);
	}

	@Override
	protected @NotNull Control createDialogArea(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	@Override
	protected void addButtons(@NotNull ButtonBar buttonBar) {
		// super adds the base dialog's buttons; otherwise only the OK action is added.
		if (withCancel) super.addButtons(buttonBar);
		else buttonBar.add(getOkAction());
	}
}
