package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Runs commands for the UI and keeps the output of the latest one. */
public interface CommandRunner {
	@NotNull Header getHeader();

	void fillOutput(@NotNull StyledText text);

	interface Header {
		@NotNull Control createControl(@NotNull Composite parent);
	}
}
