/*
 * Paints a label and a value as one rounded box in three parts. The label part is filled with the
 * value-style color, a middle column shows "=" as text in compact mode or a drawn indicator
 * otherwise, and the value part holds an optional icon, bold text and a gauge. Every x position is
 * computed before colors are checked, so the width is returned even when nothing is drawn.
 * toCircleItem builds a CircleItem that takes over this item's placement.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EqualsItem extends BaseItem {
  private final String label;
  @NotNull private final ColorRole valueStyle;
  private final boolean compact;

  public EqualsItem(@NotNull ColorRole style,
                    @NotNull String text,
                    @NotNull String label,
                    @NotNull ColorRole valueStyle,
                    @NotNull Layout layout,
                    @Nullable Style theme,
                    int hitX,
                    boolean compact) {
    super(style, text, layout, theme, hitX);
    this.label = label;
    this.valueStyle = valueStyle;
    this.compact = compact;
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

    Color valueColor = colorFor(valueStyle);
    gc.setFont(boldFont);
    int width = textWidth(text, gc);
    int boldHeight = gc.getFontMetrics().getHeight();

    gc.setFont(textFont);
    int c1width = textWidth(label, gc);
    int c1textHeight = gc.getFontMetrics().getHeight();

    String c2text = "=";
    // Compact mode sizes the column to the "=" glyph in the text font; otherwise it uses the
    // indicator width.
    int c2textWidth = compact ? textWidth(c2text, gc) : indicatorWidth(theme.lineWidth);

    int y = boxY(yOrigin);
    int hitHeight = boxHeight(height);

    int x2 = xOrigin + 2 * theme.lineWidth;
    int x3 = x2 + c1width + 2 * theme.lineWidth;
    // Example: lineWidth 1, xOrigin 0, label width 30, hitHeight 18 and column content 6 give x2
    // 2, x3 34, w2 max(12, 10) = 12 and x4 48.
    int w2 = Math.max((2 * hitHeight) / 3, 2 + c2textWidth + 2);

    Icon valueIcon = showsIcon() ? theme.icon : null;
    int valueIconWidth = valueIcon != null ? valueIcon.getWidth() + 4 : 0;

    int x4 = x3 + w2 + 2;
    int x5 = x4 + valueIconWidth + width + 2 * theme.lineWidth;
    Gauge gauge = Gauge.create(yOrigin, hitHeight, getStyle(), gc, theme.palette);
    int gaugeWidth = gauge.getWidth();
    int xf = x5 + gaugeWidth;

    if (borderColor == null || fillColor == null || textColor == null || valueColor == null) return xf;

    Color oldbg = gc.getBackground();
    Color oldfg = gc.getForeground();
    try {
      Color contrastColor = theme.palette.contrastColor();
      int round = cornerRadius(hitHeight);

      // The first fill runs up to the column's end, and the next fill repaints from x3 on, so only
      // the label part keeps valueColor.
      fillRoundBox(xOrigin, x3 + w2, y, hitHeight, round, valueColor, gc);

      Color colorToUse = fillColorHot != null ? fillColorHot : borderColor;

      fillRoundBox(x3, xf, y, hitHeight, round, colorToUse, gc);
      drawRoundBox(xOrigin, xf, y, hitHeight, round, theme.lineWidth, colorToUse, gc);
      fillBar(x3, y, w2, hitHeight, gc, colorToUse);
      if (compact) {
        gc.setForeground(contrastColor);
        drawText(gc, x3 + (w2 - c2textWidth) / 2, yOrigin, hitHeight, c1textHeight, c2text);
      }
      else {
        drawIndicator(x3 + (w2 - c2textWidth) / 2, yOrigin + 1, c2textWidth, hitHeight, theme.lineWidth, contrastColor, false, false, gc);
      }

      gc.setForeground(textColor);
      truncated = drawText(gc, x2, yOrigin, hitHeight, c1textHeight, label);

      gc.setForeground(contrastColor);
      if (valueIcon != null) {
        valueIcon.paint(x4, yOrigin, hitHeight, gc);
      }

      gc.setFont(boldFont);
      // The |= keeps truncated true if either the label or the value was cut.
      truncated |= drawText(gc, x4 + valueIconWidth, yOrigin, hitHeight, boldHeight, text);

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

  /**
   * The colorRole argument is ignored: the border color always comes from combining this item's
   * style with valueStyle.
   */
  @Override
  @Nullable
  protected Color findColor(@NotNull ColorRole colorRole, @NotNull Palette colors) {
    return colors.resolveBorderColor(getStyle(), valueStyle);
  }

  /**
   * The new item always has a circle and no start or end values, and compact becomes its withText
   * flag. Copying x, height and end x lets it take this item's place without another layout pass.
   */
  public CircleItem toCircleItem() {
    final CircleItem result = new CircleItem(getStyle(), getText(), true, null, null, getLayout(), getTheme(), getHitX(), compact);
    result.setPlacement(getX(), getHeight());
    result.setEndX(getEndX());
    return result;
  }
}
