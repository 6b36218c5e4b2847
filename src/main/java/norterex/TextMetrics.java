package norterex;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

/** The fonts of the labels and the row height they need. */
public record TextMetrics(@NotNull Font font, @NotNull Font boldFont, int rowHeight) {
}
