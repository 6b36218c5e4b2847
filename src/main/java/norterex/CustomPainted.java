/*
 * Painting receives the mouse position, the entry's size and origin, a GC and the display; callers
 * also query a nullable label and visibility.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

/** A toolbar entry that paints itself. */
public interface CustomPainted {
	void paint(int mouseX, int mouseY, int width, int height, int x, int y, GC gc, Display display);

	@Nullable String getLabel();

	boolean isHidden();
}
