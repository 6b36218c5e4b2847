/*
 * A paintable icon with a size, drawn at a position into an SWT graphics context.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

public interface Icon {
	void paint(int x, int y, int height, @NotNull GC gc);

	int getWidth();

	int getHeight();
}
