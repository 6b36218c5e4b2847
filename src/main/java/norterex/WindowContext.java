package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** A window as seen by the work started from it: its shell, its owner object and its progress. */
public interface WindowContext extends ProgressMonitor {
	@NotNull Shell getShell();

	/**
	 * The object the window belongs to.
	 */
	@NotNull Object getOwner();
}
