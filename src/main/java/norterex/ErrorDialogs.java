/*
 * Routes work to the SWT UI thread of one registered display and shows error boxes there. init
 * stores the display in a volatile static field, and every other method reads it once into a local
 * so it cannot change mid-call. While no display is set, or it is disposed, runLater runs work in
 * the caller and showError only logs. runSafely wraps work so that a RuntimeException is logged
 * and shown instead of escaping.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.Nullable;

/** The UI thread and error dialogs. */
public final class ErrorDialogs {
	private static final Logger log = LoggerFactory.getLogger("norterex.ui");
	private static volatile @Nullable Display display;

	private ErrorDialogs() {
	}

	/** Makes the display the one whose thread runs the UI; without one, UI work runs in the calling thread. */
	public static void init(Display uiDisplay) {
		display = uiDisplay;
	}

	public static void runLater(Runnable runnable, @Nullable Object owner) {
		final Display d = display;
		// Without a live display the work runs right away, in the calling thread.
		if (d == null || d.isDisposed()) {
			runnable.run();
			return;
		}
		d.asyncExec(() -> {
			// Skips the work when the owner is a widget that was disposed before the queued call
			// ran.
			if (!(owner instanceof Widget widget && widget.isDisposed())) {
				runnable.run();
			}
		});
	}

	public static void runSafely(Runnable runnable, @Nullable Object owner) {
		runLater(() -> {
			try {
				runnable.run();
			}
			catch (RuntimeException e) {
				log.error(String.valueOf(e));
				showError(String.valueOf(e.getMessage()));
			}
		}, owner);
	}

	/** Background work must not run in the UI thread. */
	public static void checkThread() {
		final Display d = display;
		Assertions.assertTrue(d == null || d.isDisposed() || d.getThread() != Thread.currentThread());
	}

	/** UI work must run in the UI thread. */
	public static void assertThread() {
		final Display d = display;
		Assertions.assertTrue(d == null || d.isDisposed() || d.getThread() == Thread.currentThread());
	}

	public static void showError(String message) {
		log.error(message);
		final Display d = display;
		if (d != null && !d.isDisposed()) {
			// syncExec blocks the caller until the user closes the box. A temporary shell is made
			// when none is active and disposed afterwards.
			d.syncExec(() -> {
				final Shell active = d.getActiveShell();
				final Shell shell = active != null ? active : new Shell(d);
				final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
				box.setText("Error");
				box.setMessage(message);
				box.open();
				if (shell != active) {
					shell.dispose();
				}
			});
		}
	}

	public static void copyToClipboard(String text) {
		final Clipboard clipboard = new Clipboard(Display.getCurrent());
		clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
		clipboard.dispose();
	}

	public static Defaults getDefaults() {
		return new Defaults();
	}

	public static final class Defaults {
		/** The SWT style of hint labels. */
		public int getHintStyle() {
			return SWT.WRAP;
		}
	}
}
