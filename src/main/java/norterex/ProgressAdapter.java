package norterex;

import org.jetbrains.annotations.NotNull;

/** Passes a command's percentages to a progress monitor. */
final class ProgressAdapter {
	private final ProgressMonitor monitor;

	ProgressAdapter(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	void setPercent(int percent) {
		monitor.progress(percent, 100);
	}
}
