package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The shell dialogs open over. */
public interface ShellProvider {
	@NotNull Shell getShell();
}
