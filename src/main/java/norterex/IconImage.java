package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** An icon as an SWT image. */
public final class IconImage implements Icon {
	private final Image image;

	public IconImage(@NotNull Image image) {
		this.image = image;
	}

	public IconImage(@NotNull Icon icon) {
		if (icon instanceof IconImage other) {
			image = other.image;
			return;
		}
		image = new Image(Display.getDefault(), Math.max(1, icon.getWidth()), Math.max(1, icon.getHeight()));
		final GC gc = new GC(image);
		icon.paint(0, 0, icon.getHeight(), gc);
		gc.dispose();
	}

	public @NotNull Image getImage() {
		return image;
	}

	@Override
	public void paint(int x, int y, int height, @NotNull GC gc) {
		gc.drawImage(image, x, y);
	}

	@Override
	public int getWidth() {
		return image.getBounds().width;
	}

	@Override
	public int getHeight() {
		return image.getBounds().height;
	}
}
