package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageDialogs {
	private MessageDialogs() {
	}

	public static void showWarning(@NotNull String key, String windowTitle, String header, String message, boolean withCancel, @Nullable ProgressMonitor monitor, DialogOption[] options) {
		new ConfirmationDialog(key, windowTitle, header, message, null, withCancel, null).open((DialogCallback) null);
	}

	public static void showError(@NotNull String key, String windowTitle, String header, String message, boolean withCancel, @Nullable ProgressMonitor monitor, DialogOption[] options) {
		showWarning(key, windowTitle, header, message, withCancel, monitor, options);
	}
}
