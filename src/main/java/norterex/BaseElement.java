package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A label painted in a row; remembers where it was painted. */
public abstract class BaseElement {
	private final Layout layout;
	private final int hitX;
	private int x;
	private int height;
	private int endX;

	protected BaseElement(@NotNull Layout layout, int hitX) {
		this.layout = layout;
		this.hitX = hitX;
	}

	/** Paints at x in a row of the height (or only measures if the colors are missing) and returns the end x. */
	public abstract int paint(int x, int y, int height, boolean calledForMetric, Style style, GC gc);

	public final Layout getLayout() {
		return layout;
	}

	public final int getHitX() {
		return hitX;
	}

	public final void setPlacement(int x, int height) {
		this.x = x;
		this.height = height;
	}

	public final void setEndX(int endX) {
		this.endX = endX;
	}

	public final int getX() {
		return x;
	}

	public final int getHeight() {
		return height;
	}

	public final int getEndX() {
		return endX;
	}

	protected static int boxY(int y) {
		return y + 1;
	}

	protected static int boxHeight(int height) {
		return height - 3;
	}

	/** The width of the text drawn with the SWT.DRAW_* flags of the style. */
	protected static int styledTextWidth(String text, GC gc, int style) {
		return gc.textExtent(text, style).x;
	}

	protected static void drawStyledText(GC gc, int x, int y, int boxHeight, int textHeight, String text, int style) {
		gc.drawText(text, x, boxY(y) + (boxHeight - textHeight) / 2 + 1, style | SWT.DRAW_TRANSPARENT);
	}

	protected static int textWidth(String text, GC gc) {
		return gc.textExtent(text).x;
	}

	/** Draws the text vertically centered in the box; true if the clipping cut it. */
	protected static boolean drawText(GC gc, int x, int y, int boxHeight, int textHeight, String text) {
		drawStyledText(gc, x, y, boxHeight, textHeight, text, SWT.NONE);
		final Rectangle clip = gc.getClipping();
		return x + textWidth(text, gc) > clip.x + clip.width;
	}

	protected static @Nullable Color textColorFor(@Nullable Style style) {
		return style != null ? style.palette.outlineColor() : null;
	}
}
