package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class Metrics {
	/** A margin of half a line of the control's font. */
	public static int getMargin(@NotNull Control control) {
		return Math.max(2, control.getFont().getFontData()[0].getHeight() / 2);
	}
}
