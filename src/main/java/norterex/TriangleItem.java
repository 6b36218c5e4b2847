/*
 * Paints a label inside a tag shaped like a left-pointing arrow, with an extra icon for signed
 * keys. The whole arrow is filled in the text color, then an inset copy is filled in the
 * background color, so a line-width border remains. Geometry is computed before the color check,
 * so the end x is returned even when nothing is drawn.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TriangleItem extends LabelItem {
  @NotNull
  private final ColorRole keyStyle;

  public TriangleItem(@NotNull ColorRole keyStyle, final String text, @NotNull final Layout layout, @Nullable CompactStyle compactStyle, int hitX) {
    super(keyStyle, text, layout, compactStyle, hitX);

    this.keyStyle = keyStyle;
  }

  @Override
  public int paint(int xOrigin, int yOrigin, final int height, final boolean calledForMetric, final Style theme, GC gc) {

    setPlacement(xOrigin, height);

    Icon typeIcon = keyStyle.getKind() == ValueKind.signed ? theme.signedIcon : null;
    int typeWidth = typeIcon != null ? typeIcon.getWidth() + 4 : 0;

    String text = getDisplayText();
    int y       = boxY(yOrigin);
    int heightPlusTriangle  = boxHeight(height);
    int halfHeight = heightPlusTriangle / 2;
    // The point is half the box height wide, e.g. 18 gives 9.
    int triangleWidth = heightPlusTriangle / 2;
    int width = textWidth(text, gc);
    int textHeight = gc.getFontMetrics().getHeight();

    int x0 = xOrigin;
    // Example: xOrigin 0, box height 18, text width 40 and no icon give x1 9, x2 51 and xf 53.
    int x1 = xOrigin + triangleWidth + typeWidth;
    int x2 =  x1 + 2 + width;
    int xf = x2 + 2;

    Color textColor = getTextColor();
    Color bgColor = getColor();
    Color customColor = textColorFor(theme);

    if (textColor == null || bgColor == null || customColor == null) return xf;

    // Coordinate pairs run tip at mid-height, bottom-left of the body, bottom-right, top-right and
    // top-left.
    int[] arrow = new int[]{x0, y + halfHeight, x0 + triangleWidth, y + heightPlusTriangle, xf, y + heightPlusTriangle, xf, y, x0 + triangleWidth, y};

    Color oldbg = gc.getBackground();
    Color oldfg = gc.getForeground();
    try {
      gc.setBackground(textColor);
      gc.fillPolygon(arrow);

      // Each point moves inward by one line width, the tip one pixel more, so the outer fill shows
      // as the border.
      arrow[0] += theme.lineWidth + 1;
      arrow[2]++;
      arrow[3] -= theme.lineWidth;
      arrow[4] -= theme.lineWidth;
      arrow[5] -= theme.lineWidth;
      arrow[6] -= theme.lineWidth;
      arrow[7] += theme.lineWidth;
      arrow[8]++;
      arrow[9] += theme.lineWidth;

      gc.setBackground(bgColor);
      gc.fillPolygon(arrow);

      gc.setForeground(customColor);

      int currentX = xOrigin + triangleWidth;
      if (typeIcon != null) {
        // The icon gets the row height, while the text is centered in the box height.
        typeIcon.paint(currentX, yOrigin, height, gc);
        currentX += typeWidth;
      }

      truncated = drawText(gc, currentX, yOrigin, heightPlusTriangle, textHeight, text);
    }
    finally {
      gc.setBackground(oldbg);
      gc.setForeground(oldfg);
    }

    setEndX(xf);
    return xf;
  }
}
