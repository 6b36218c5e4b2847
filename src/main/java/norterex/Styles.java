package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The look of the program: text fonts and the hosting providers' icons. */
public final class Styles {
	public static final SettingsPanel GITHUB = new ProviderIcon("github");
	private @Nullable Font textFont;

	/** The fixed-width font of command output. */
	@NotNull Font getTextFont(@NotNull Display display) {
		if (textFont == null) {
			textFont = new Font(display, "Monospace", 10, SWT.NORMAL);
		}
		return textFont;
	}
}
