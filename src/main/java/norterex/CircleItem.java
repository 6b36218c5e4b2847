package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides the static circle sizing and drawing helpers that BoxItem also uses, and paints a
 * rounded box led by a circle and an indicator column. The column holds either the formatted start
 * and end values or a drawn indicator, and is followed by an optional icon, bold text and a gauge.
 * All x positions and the end x are computed before the null-color check, so the width is returned
 * even when nothing is drawn.
 */
public final class CircleItem extends BaseItem {

  @SuppressWarnings("NumericCastThatLosesPrecision")
  public static int indentFor(int rowHeight, boolean withCircle) {
    if (!withCircle) return 0;
    return (int) (rowHeight / 4.0);
  }

  /**
   * Shows how far the circle reaches left of its anchor x, always less than the 2*indent diameter,
   * e.g. indent 4 gives min(6, 6) = 6, indent 9 gives min(15, 16) = 15, and indent 1 gives min(1,
   * 0) = 0.
   */
  public static int circleWidth(int indent) {
    if (indent == 0) return 0;
    return Math.min(((5 * indent) / 3), (2 * indent) - 2);
  }

  /**
   * The circle is centered vertically in the box. Both GC colors are left set to color, so callers
   * restore them afterwards.
   */
  public static void drawCircle(int indent, int xOrigin, int yOrigin, int height, Color color, GC gc) {
    if (indent == 0) return;

    gc.setForeground(color);
    gc.setBackground(color);

    int circleWidth = circleWidth(indent);
    int y = yOrigin + (height / 2) - indent;
    int size = 2 * indent;
    gc.drawOval(xOrigin - circleWidth, y, size, size);
    gc.fillOval(xOrigin - circleWidth, y, size, size);
  }

  private final boolean withCircle;

  /**
   * Optional values shown in the column; a null value contributes no text.
   */
  private final Integer startValue;
  private final Integer endValue;

  private final boolean withText;

  public CircleItem(@NotNull ColorRole style, @NotNull String text, boolean withCircle, @Nullable Integer startValue, @Nullable Integer endValue,
                    @NotNull Layout layout, @Nullable Style theme, int hitX, boolean withText) {
    super(style, text, layout, theme, hitX);
    this.withCircle = withCircle;
    this.startValue = startValue;
    this.endValue   = endValue;
    this.withText   = withText;
  }

  @Override
  protected int paint(int xOrigin,
                      int yOrigin,
                      int height,
                      @NotNull Style theme,
                      GC gc,
                      String text,
                      @Nullable Color borderColor,
                      @Nullable Color fillColor,
                      @Nullable Color fillColorHot,
                      Color textColor,
                      Font textFont,
                      Font boldFont) {

    // The main text is measured in the bold font; the text font then stays set for measuring and
    // drawing the column text.
    gc.setFont(boldFont);
    int width = textWidth(text, gc);
    int boldTextHeight = gc.getFontMetrics().getHeight();

    gc.setFont(textFont);
    int c1textHeight = gc.getFontMetrics().getHeight();

    String c1text = "";
    int c1textWidth = 0;
    // With withText the column shows the start and end formats joined, and stays empty if both are
    // null. Without it, only a circle item reserves room for the drawn indicator.
    if (withText) {
      if (startValue != null || endValue != null) {
        if (startValue != null) {
          c1text = NumberFormatter.formatStart(startValue);
        }

        if (endValue != null) {
          c1text += NumberFormatter.formatEnd(endValue);
        }

        c1textWidth = textWidth(c1text, gc);
      }
    }
    else if (withCircle) {
      c1textWidth = indicatorWidth(theme.lineWidth);
    }

    int y = boxY(yOrigin);
    int hitHeight = boxHeight(height);
    // The column takes 2 px of padding on each side of its content but is at least two thirds of
    // the height, e.g. hitHeight 18 and content 20 give max(12, 24) = 24.
    int w1    = withCircle ? Math.max((2 * hitHeight) / 3, (2 + c1textWidth + 2)) : 0;

    int indent = indentFor(hitHeight, withCircle);

    // Shifting by circleWidth means drawCircle, which draws at x minus circleWidth, puts the
    // circle's left edge exactly at xOrigin.
    int x    = xOrigin + circleWidth(indent);
    int x2   = x + w1;
    int x3   = x2 + 2 * theme.lineWidth;

    Icon icon = showsIcon() ? theme.icon : null;
    int iconWidth = icon != null ? icon.getWidth() + 4 : 0;

    int x4 = x3 + iconWidth;
    Gauge gauge = Gauge.create(yOrigin, hitHeight, getStyle(), gc, theme.palette);
    int gaugeWidth = gauge.getWidth();
    int xf = x4 + width + 2 * theme.lineWidth + gaugeWidth;

    if (borderColor == null || fillColor == null || textColor == null) return xf;

    Color oldbg = gc.getBackground();
    Color oldfg = gc.getForeground();
    try {
      Color contrastColor = theme.palette.contrastColor();
      int round = cornerRadius(hitHeight);

      // The hot fill color, when present, replaces the border color for the fill, the outline, the
      // column and the circle.
      Color colorToUse = fillColorHot != null ? fillColorHot : borderColor;

      fillRoundBox(x, xf, y, hitHeight, round, colorToUse, gc);
      drawRoundBox(x, xf, y, hitHeight, round, theme.lineWidth, colorToUse, gc);

      if (withCircle) {
        fillBar(x, y, w1, hitHeight, gc, colorToUse);

        if (indent > 0) {
          drawCircle(indent, x, y, hitHeight, colorToUse, gc);
          // drawCircle left the background set to colorToUse, so this fills the column's left half
          // in the same color and joins it to the circle.
          gc.fillRectangle(x, y, w1 / 2, hitHeight + 1);
        }

        if (withText) {
          if (c1text.length() > 0) {
            gc.setForeground(contrastColor);
            drawText(gc, x + (w1 - c1textWidth) / 2, yOrigin, hitHeight, c1textHeight, c1text);
          }
        }
        else {
          drawIndicator(x + (w1 - c1textWidth) / 2, yOrigin + 1, c1textWidth, hitHeight, theme.lineWidth, contrastColor, startValue, endValue, gc);
        }
      }

      gc.setForeground(contrastColor);
      if (icon != null) {
        icon.paint(x3, yOrigin, hitHeight, gc);
      }

      gc.setFont(boldFont);
      truncated = drawText(gc, x4, yOrigin, hitHeight, boldTextHeight, text);

      // The gauge is drawn last, in the text color on the contrast background, ending at xf.
      gc.setForeground(textColor);
      gc.setBackground(contrastColor);
      gauge.draw(xf);
    }
    finally {
      gc.setBackground(oldbg);
      gc.setForeground(oldfg);
    }

    return xf;
  }
}
