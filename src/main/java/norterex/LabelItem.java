/*
 * Abstract base for label elements. The static drawLabel measures styled text, places it between
 * margins, paints a filled and outlined rounded box, draws the text over it, and returns the x
 * just past the box. Each instance holds a color role, its text and an optional theme. The fill,
 * border and text colors come from the theme's palette and are null when there is no theme.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LabelItem extends BaseElement {

  /**
   * Draw the text at given (x, y) using the specified colors.
   *
   * @return the next x-location, after the label rectangle.
   */
  public static int drawLabel(int xOrigin,
                              int yOrigin,
                              int height,
                              GC gc,
                              String text,
                              @Nullable Color borderColor,
                              @Nullable Color fillColor,
                              Color textColor,
                              int textStyle,
                              int margin) {

    int width = styledTextWidth(text, gc, textStyle);
    int textHeight = gc.getFontMetrics().getHeight();

    // The text starts two margins in from the origin, and the box ends two margins past the text:
    // origin 10, margin 2, width 40 gives x2 = 14 and x3 = 58.
    int x2 = xOrigin + 2 * margin;
    int x3 = x2 + width + 2 * margin;
    int xl = xOrigin;

    // When either color is missing, nothing is drawn, but the same end x is still returned, so
    // layout stays the same.
    if (borderColor == null || fillColor == null) return x3;

    int y = boxY(yOrigin);
    int hitHeight = boxHeight(height);

    int round = cornerRadius(hitHeight);
    fillRoundBox(xl, x3, y, hitHeight, round, fillColor, gc);
    drawRoundBox(xl, x3, y, hitHeight, round, margin, borderColor, gc);

    Color oldFg = gc.getForeground();
    // The finally block resets the foreground even if text drawing throws.
    try {
      gc.setForeground(textColor);
      drawStyledText(gc, x2, yOrigin, hitHeight, textHeight, text, textStyle);
    }
    finally {
      gc.setForeground(oldFg);
    }

    return x3;
  }

  protected static int cornerRadius(int height) {
    // Boxes under 24 pixels high get radius 4; taller ones get radius 6.
    return height < 24 ? 4 : 6;
  }

  protected static void fillRoundBox(int xOrigin, int xf, int y, int height, int round, Color bg, GC gc) {
    gc.setBackground(bg);
    // The fill is one pixel taller than the outer outline drawn by drawRoundBox.
    gc.fillRoundRectangle(xOrigin, y, xf - xOrigin, height + 1, round, round);
  }

  protected static void drawRoundBox(int x, int xf, int y, int height, int round, int margin, Color fg, GC gc) {
    gc.setForeground(fg);
    gc.drawRoundRectangle(x, y, xf - x, height, round, round);
    // A margin above 1 adds a second outline inset by one pixel, and any positive radius shrinks
    // by 2 so the inner corners sit inside the outer ones.
    if (margin > 1) {
      if (round > 0) round -= 2;
      gc.drawRoundRectangle(x + 1, y + 1, xf - x - 2, height - 2, round, round);
    }
  }

  protected static void fillBar(int x, int y, int width, int height, GC gc, Color fg) {
    Assertions.assertTrue(width > 0);

    gc.setBackground(fg);
    gc.fillRectangle(x, y, width, height + 1);
  }

  private final ColorRole style;
  private final String text;
  private final Style theme;
  /**
   * This flag is read by appendTo to decide whether the full text is written.
   */
  protected boolean truncated;

  protected LabelItem(@NotNull ColorRole style, @NotNull final String text, @NotNull Layout layout, @Nullable Style theme, int hitX) {
    super(layout, hitX);
    this.style = style;
    this.text  = text;
    this.theme = theme;
  }

  @Nullable
  protected final Color getColor() {
    return colorFor(style);
  }

  @Nullable
  protected final Color colorFor(final ColorRole colorRole) {
    // The color is resolved against this element's layout and the theme's variant.
    return theme != null ? theme.palette.resolveColor(getLayout(), colorRole, theme.variant) : null;
  }

  @Nullable
  protected final Color getBorderColor() {
    return theme != null ? findColor(style, theme.palette) : null;
  }

  @Nullable
  protected Color findColor(@NotNull final ColorRole colorRole, @NotNull final Palette colors) {
    return colors.resolveBorderColor(colorRole, null);
  }

  @Nullable
  protected final Color getTextColor() {
    return theme != null ? theme.palette.outlineColor() : null;
  }

  @NotNull
  public final ColorRole getStyle() {
    return style;
  }

  protected final String getText() {
    return text;
  }

  @NotNull
  protected final String getDisplayText() {
    // Roles that are not exact show their text with a "~ " prefix.
    return style.isExact() ? text :  ("~ " + text);
  }

  protected final boolean isEnabled() {
    return style.isActive();
  }

  @Nullable
  protected final Style getTheme() {
    return theme;
  }

  public final void appendTo(Appender appender) {
    // If the role writes its own output, nothing else is appended; otherwise the raw text is added
    // only when truncated is set.
    if (style.appendCustom(appender)) return;

    if (truncated) {
      appender.append(text);
    }
  }
}
