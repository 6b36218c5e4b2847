package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** A bar at the right end of a label showing a level of its role; the history roles carry none, so it takes no room. */
public final class Gauge {
	private static final Gauge NONE = new Gauge();

	private Gauge() {
	}

	public static @NotNull Gauge create(int y, int boxHeight, @NotNull ColorRole role, @NotNull GC gc, @NotNull Palette palette) {
		return NONE;
	}

	public int getWidth() {
		return 0;
	}

	public void draw(int xRight) {
	}
}
