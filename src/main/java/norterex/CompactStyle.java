package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

/** The style of small labels (tags): thin lines, no icons. */
public class CompactStyle extends Style {
	public CompactStyle(@NotNull Palette palette, int variant, Color indicatorColor, Font font) {
		super(palette, variant, 1, null, null, indicatorColor, font, font);
	}
}
