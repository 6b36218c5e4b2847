/*
 * Fixes how value-carrying labels are painted. The final paint records the placement and calls the
 * subclass paint with this label's colors. It records the returned end x and restores the GC's
 * font whatever happens. Subclasses draw the value with the indicator helpers: an up arrow, a down
 * arrow, both, or two bars like "=" when neither count is positive.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A label with a value part (ahead/behind, "="), painted by the subclass with the colors and fonts worked out here. */
public abstract class BaseItem extends LabelItem {
	protected BaseItem(@NotNull ColorRole style, @NotNull String text, @NotNull Layout layout, @Nullable Style theme, int hitX) {
		super(style, text, layout, theme, hitX);
	}

	public static boolean isDecorationEnabled() {
		return true;
	}

	@Override
	public final int paint(int x, int y, int height, boolean calledForMetric, Style style, GC gc) {
		setPlacement(x, height);
		final Font font = gc.getFont();
		// The subclass may switch the GC to the bold font; the finally puts back the caller's font
		// even if painting throws, so later elements are not drawn bold.
		try {
			// When only measuring, border and fill colors are passed as null so the subclass
			// measures without filling; the hot fill color is always null from here.
			final int endX = paint(x, y, height, style, gc, getDisplayText(), calledForMetric ? null : getBorderColor(),
					calledForMetric ? null : getColor(), null, getTextColor(), style.font, style.boldFont);
			setEndX(endX);
			return endX;
		}
		finally {
			gc.setFont(font);
		}
	}

	protected abstract int paint(int x, int y, int height, @NotNull Style theme, GC gc, String text, @Nullable Color borderColor,
			@Nullable Color fillColor, @Nullable Color fillColorHot, Color textColor, Font textFont, Font boldFont);

	/** The checked-out ref shows the style's icon. */
	protected boolean showsIcon() {
		return getStyle().isActive();
	}

	/**
	 * Arrow body plus one line width on each side, e.g. lineWidth 2 gives 6 + 4 = 10 pixels.
	 */
	protected int indicatorWidth(int lineWidth) {
		return 6 + 2 * lineWidth;
	}

	protected void drawIndicator(int x, int y, int width, int height, int lineWidth, Color color, @Nullable Integer ahead, @Nullable Integer behind, GC gc) {
		// A null or non-positive count counts as absent, e.g. ahead 3 and behind 0 draw only the
		// up arrow.
		drawIndicator(x, y, width, height, lineWidth, color, ahead != null && ahead > 0, behind != null && behind > 0, gc);
	}

	/** An up and/or down arrow, or "=" for neither. */
	protected void drawIndicator(int x, int y, int width, int height, int lineWidth, Color color, boolean up, boolean down, GC gc) {
		final Color fg = gc.getForeground();
		gc.setForeground(color);
		gc.setLineWidth(lineWidth);
		// Worked example: y 10 and height 20 give boxY 11, top 11 + 5 = 16 and bottom 11 + 15 =
		// 26.
		final int mid = x + width / 2;
		final int top = boxY(y) + height / 4;
		final int bottom = boxY(y) + height * 3 / 4;
		if (!up && !down) {
			// The two "=" bars sit 2 pixels inside top and bottom.
			gc.drawLine(x, top + 2, x + width, top + 2);
			gc.drawLine(x, bottom - 2, x + width, bottom - 2);
		}
		if (up) {
			// A chevron whose ends drop width/2 below its tip at top.
			gc.drawPolyline(new int[]{x, top + width / 2, mid, top, x + width, top + width / 2});
		}
		if (down) {
			gc.drawPolyline(new int[]{x, bottom - width / 2, mid, bottom, x + width, bottom - width / 2});
		}
		if (up || down) {
			// The shaft runs from top for an up arrow and to bottom for a down arrow; with only
			// one of them it stops at the middle, e.g. up only with top 16 and bottom 26 draws 16
			// to 21.
			gc.drawLine(mid, up ? top : (top + bottom) / 2, mid, down ? bottom : (top + bottom) / 2);
		}
		// The line width is reset to 1 rather than to a saved value; only the foreground is
		// restored from before.
		gc.setLineWidth(1);
		gc.setForeground(fg);
	}
}
