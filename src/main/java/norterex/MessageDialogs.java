/*
 * Opens confirmation dialogs for warnings and errors with the given key, titles, message and
 * cancel choice; the error variant replaces the dialog area with the system error icon.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageDialogs {
	private MessageDialogs() {
	}

	public static void showWarning(@NotNull String key, String windowTitle, String header, String message, boolean withCancel, @Nullable ProgressMonitor monitor, DialogOption[] options) {
		new ConfirmationDialog(key, windowTitle, header, message, null, withCancel, null).open(null);
	}

	public static void showError(@NotNull String key, String windowTitle, String header, String message, boolean withCancel, @Nullable ProgressMonitor monitor, DialogOption[] options) {
		// the error icon tells an error from a warning
		new ConfirmationDialog(key, windowTitle, header, message, null, withCancel, null) {
			@Override
			protected @NotNull Control createDialogArea(@NotNull Composite parent) {
				final Label icon = new Label(parent, SWT.NONE);
				// The display owns this system image, so it must not be disposed here.
				icon.setImage(parent.getDisplay().getSystemImage(SWT.ICON_ERROR));
				// The icon label is returned as the dialog area.
				return icon;
			}
		}.open(null);
	}
}
