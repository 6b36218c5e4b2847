package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Animates a spinner image while busy; reset hands null to the consumer, which shows its normal image. */
public final class BusyImage {
	private static final int FRAMES = 8;
	private final Control control;
	private final Consumer<Image> consumer;
	private final Image[] frames = new Image[FRAMES];
	private boolean busy;
	private int frame;

	public BusyImage(@NotNull Control control, @NotNull Consumer<Image> consumer) {
		this.control = control;
		this.consumer = consumer;
		control.addDisposeListener(e -> {
			for (Image image : frames) {
				if (image != null) {
					image.dispose();
				}
			}
		});
	}

	public void setBusy(boolean busy) {
		if (busy && !this.busy) {
			this.busy = true;
			next();
		}
		this.busy = busy;
	}

	public void reset() {
		consumer.accept(null);
	}

	boolean isBusy() {
		return busy;
	}

	private void next() {
		if (!busy || control.isDisposed()) {
			return;
		}
		frame = (frame + 1) % FRAMES;
		consumer.accept(frame(frame));
		control.getDisplay().timerExec(100, this::next);
	}

	// a dot circling on a blank 16x16 image
	private Image frame(int index) {
		if (frames[index] == null) {
			frames[index] = new Image(control.getDisplay(), 16, 16);
			final GC gc = new GC(frames[index]);
			final double angle = 2 * Math.PI * index / FRAMES;
			gc.setBackground(control.getDisplay().getSystemColor(org.eclipse.swt.SWT.COLOR_DARK_GRAY));
			gc.fillOval(6 + (int) Math.round(5 * Math.cos(angle)), 6 + (int) Math.round(5 * Math.sin(angle)), 4, 4);
			gc.dispose();
		}
		return frames[index];
	}
}
