/*
 * Static helpers for the SWT UI thread: a thread check, and blocking execution on the default
 * display.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The UI thread. */
public final class GuiThread {
	private GuiThread() {
	}

	public static void checkThread() {
		ErrorDialogs.assertThread();
	}

	public static void syncExec(@NotNull Runnable runnable) {
		// Blocks the caller until the runnable has finished on the UI thread.
		Display.getDefault().syncExec(runnable);
	}
}
