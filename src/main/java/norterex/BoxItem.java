/*
 * Paints a label as a rounded box sized to its text, optionally ending in a filled indicator
 * column with a circle, and returns the x where the box ends. paint first records its placement,
 * then measures the text and works out every x coordinate before drawing anything, so the returned
 * width is right even when nothing is drawn. If the text, background or user-style color is
 * unresolved, it only records and returns the end x. The GC's colors are saved before drawing and
 * restored in the finally block.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BoxItem extends LabelItem {
  private final boolean withIndicator;

  public BoxItem(@NotNull ColorRole style,
                 @NotNull String text,
                 boolean withIndicator,
                 @NotNull Layout layout,
                 @Nullable Style theme,
                 int hitX) {
    super(style, text, layout, theme, hitX);
    this.withIndicator = withIndicator;
  }

  @Override
  public int paint(int xOrigin, int y, final int height, boolean calledForMetric, final Style styleFromUser, GC gc) {
    setPlacement(xOrigin, height);

    String text = getDisplayText();
    Color textColor = getTextColor();
    Color bgColor = getColor();
    Color borderColor = getBorderColor();
    Color customColor = textColorFor(styleFromUser);

    int width = textWidth(text, gc);
    int textHeight = gc.getFontMetrics().getHeight();
    int boxY = boxY(y);
    int hitHeight = boxHeight(height);

    // The text starts two line widths in from the left edge and the column starts two line widths
    // past the text, e.g. lineWidth 1, xOrigin 10 and text width 40 give x2 12 and xl 54.
    int x2 = xOrigin + 2 * styleFromUser.lineWidth;
    int xl = x2 + width + 2 * styleFromUser.lineWidth;

    int indent = CircleItem.indentFor(hitHeight, withIndicator);

    // The column is at least two thirds of the box height and at least as wide as the circle part,
    // e.g. hitHeight 18 gives indent 4, circleWidth 6 and w3 max(12, 6) = 12.
    int w3 = withIndicator ? Math.max((2 * hitHeight) / 3, CircleItem.circleWidth(indent)) : 0;

    int xf = xl + w3;

    // Metric-only path: setEndX still runs, so the layout gets the same end x whether or not
    // anything is painted.
    if (textColor == null || bgColor == null || customColor == null) {
      setEndX(xf);
      return xf;
    }

    Color oldbg = gc.getBackground();
    Color oldfg = gc.getForeground();
    try {
      int round = cornerRadius(hitHeight);
      fillRoundBox(xOrigin, xf, boxY, hitHeight, round, bgColor, gc);

      Color colorToUse = borderColor != null ? borderColor : textColor;
      drawRoundBox(xOrigin, xf, boxY, hitHeight, round, styleFromUser.lineWidth, colorToUse, gc);

      if (w3 > 0) {
        fillBar(xl, boxY, w3, hitHeight, gc, colorToUse);

        if (indent > 0) {
          // The right half of the column is refilled with whatever background the GC holds after
          // fillBar, then the circle is drawn with its left edge circleWidth pixels before xf.
          gc.fillRectangle(xl + w3 - (w3 / 2) + 1, boxY, w3 / 2, hitHeight + 1);
          CircleItem.drawCircle(indent, xf, boxY, hitHeight, styleFromUser.indicatorColor, gc);
        }
      }

      gc.setForeground(customColor);
      truncated = drawText(gc, x2, y, hitHeight, textHeight, text);
    }
    finally {
      gc.setBackground(oldbg);
      gc.setForeground(oldfg);
    }

    setEndX(xf);
    return xf;
  }
}
