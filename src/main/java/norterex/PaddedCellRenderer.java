/*
 * Paints an inner icon and then a spacer icon 4 pixels to its right, acting as one icon whose
 * width and height cover both.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

class PaddedCellRenderer implements Icon {
	final Icon inner;
	final CellIcon spacer;


	PaddedCellRenderer(AbstractCellDecorator parent, Icon inner, CellIcon spacer) {
		this.inner = inner;
		this.spacer = spacer;
	}


	@Override
	public void paint(int x, int y, int height, @NotNull GC gc) {
		inner.paint(x, y, height, gc);
		// the spacer icon follows with a gap of 4 pixels
		var extraX = x + (inner.getWidth() + 4);
		spacer.paint(extraX,
		             y,
		             height,
		             gc);
	}


	@Override
	public int getWidth() {
		// For example, an inner width of 16 and a spacer width of 8 give 16 + 4 + 8 = 28.
		return inner.getWidth() + 4 + spacer.getWidth();
	}


	@Override
	public int getHeight() {
		return Math.max(inner.getHeight(), spacer.getHeight());
	}
}
