package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** Named colors of the window's theme. */
public interface ColorPalette {
	@NotNull Color getColor(@NotNull String key);
}
