package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** A hosting provider's toolbar images: normal, error, incomplete data and warning. */
public interface SettingsPanel {
	/**
	 * The normal image. Errors, incomplete data and warnings each have their own image below.
	 */
	@NotNull Image getIcon();

	@NotNull Image getErrorIcon();

	@NotNull Image getIncompleteIcon();

	@NotNull Image getWarningIcon();
}
