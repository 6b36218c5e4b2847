package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Refreshes a status after a delay, merging the requests in between; stops once the control is disposed. */
public abstract class DelayedUpdater {
	private final int delayMillis;
	private final Control control;
	private boolean scheduled;

	protected DelayedUpdater(int delayMillis, boolean runOnSwtThread, @NotNull Control control) {
		this.delayMillis = delayMillis;
		this.control = control;
	}

	protected abstract void refreshStatus();

	public void schedule() {
		ErrorDialogs.runLater(() -> {
			// Requests made before the timer fires merge into a single refresh. Nothing is
			// scheduled once the control is disposed.
			if (!scheduled && !control.isDisposed()) {
				scheduled = true;
				control.getDisplay().timerExec(delayMillis, this::run);
			}
		}, control);
	}

	private void run() {
		// Cleared before refreshing, so a request made during refreshStatus sets a new timer.
		scheduled = false;
		if (!control.isDisposed()) {
			refreshStatus();
		}
	}
}
