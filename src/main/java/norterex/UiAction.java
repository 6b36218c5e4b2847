/*
 * A one-method callback that is handed a progress monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface UiAction {
	void runInEdt(@NotNull ProgressMonitor monitor);
}
