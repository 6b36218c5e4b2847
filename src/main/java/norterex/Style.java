package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How the labels of a row are painted: colors, line width, icons and fonts. */
public class Style {
	public final @NotNull Palette palette;
	/** The palette's color variant (0: default). */
	public final int variant;
	public final int lineWidth;
	public final @Nullable Icon icon;
	public final @Nullable Icon signedIcon;
	public final Color indicatorColor;
	public final Font font;
	public final Font boldFont;

	public Style(@NotNull Palette palette, int variant, int lineWidth, @Nullable Icon icon, @Nullable Icon signedIcon,
			Color indicatorColor, Font font, Font boldFont) {
		this.palette = palette;
		this.variant = variant;
		this.lineWidth = lineWidth;
		this.icon = icon;
		this.signedIcon = signedIcon;
		this.indicatorColor = indicatorColor;
		this.font = font;
		this.boldFont = boldFont;
	}
}
