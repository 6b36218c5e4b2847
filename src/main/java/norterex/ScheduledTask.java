package norterex;

import org.eclipse.swt.widgets.Display;

/** Work for the UI thread, run once after a delay however often it is scheduled meanwhile. */
public abstract class ScheduledTask {
	private final int delayMillis;
	private boolean scheduled;

	protected ScheduledTask(int delayMillis, boolean isUrgent, boolean removeOnCancel) {
		this.delayMillis = isUrgent ? 0 : delayMillis;
	}

	/** Called in the UI thread. */
	public final void schedule() {
		final Display display = Display.getCurrent();
		if (display == null) {
			execute();
		}
		else if (!scheduled) {
			scheduled = true;
			display.timerExec(delayMillis, () -> {
				scheduled = false;
				execute();
			});
		}
	}

	protected abstract void execute();
}
