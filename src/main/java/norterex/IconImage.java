package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** An icon as the SWT image of a tool item. */
public record IconImage(@NotNull Image getImage) {
	public IconImage(@NotNull IconImage icon) {
		this(icon.getImage);
	}
}
