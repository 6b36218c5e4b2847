package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** A round marker of the given size, vertically centered; filled with the foreground color or outlined. */
public final class CellIcon implements Icon {
	private final boolean filled;
	private final int size;

	public CellIcon(boolean filled, int size) {
		this.filled = filled;
		this.size = size;
	}

	@Override
	public void paint(int x, int y, int height, @NotNull GC gc) {
		final int d = size / 2;
		final int top = y + (height - d) / 2;
		if (filled) {
			gc.setBackground(gc.getForeground());
			gc.fillOval(x, top, d, d);
		}
		else {
			gc.drawOval(x, top, d, d);
		}
	}

	@Override
	public int getWidth() {
		return size / 2;
	}

	@Override
	public int getHeight() {
		return size;
	}
}
