/*
 * Draws eight 16×16 spinner frames once. While active, it hands them to the callback in a loop,
 * scheduled through the display's timer. All frames are disposed together with the control.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** An animated busy indicator: hands the next frame on every 100 ms while active, null when it stops. */
public final class ImageLoader {
	private static final int FRAMES = 8;
	private final Control control;
	private final Consumer<Image> onFrame;
	private final Image[] frames = new Image[FRAMES];
	/**
	 * One Runnable instance is used for every schedule, so that timerExec(-1, tick) cancels the
	 * pending run.
	 */
	private final Runnable tick = this::tick;
	private int frame;
	private boolean active;

	public ImageLoader(@NotNull Control control, @NotNull Consumer<Image> onFrame) {
		this.control = control;
		this.onFrame = onFrame;
		for (int i = 0; i < FRAMES; i++) {
			frames[i] = new Image(control.getDisplay(), 16, 16);
			final GC gc = new GC(frames[i]);
			gc.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			// Each frame is a 90-degree wedge that starts 45 degrees further round than the one
			// before, so the eight frames make one full turn.
			gc.fillArc(1, 1, 14, 14, -i * 360 / FRAMES, 90);
			gc.dispose();
		}
		control.addDisposeListener(e -> {
			for (Image image : frames) {
				image.dispose();
			}
		});
	}

	public void setActive(boolean active) {
		// Setting the current state again, or any state after the control is disposed, does
		// nothing.
		if (this.active == active || control.isDisposed()) {
			return;
		}
		this.active = active;
		if (active) {
			tick();
		}
		else {
			// Cancels the pending tick, then passes null so the caller can clear the image.
			control.getDisplay().timerExec(-1, tick);
			onFrame.accept(null);
		}
	}

	private void tick() {
		if (!active || control.isDisposed()) {
			return;
		}
		// frame % FRAMES cycles through indices 0 to 7.
		onFrame.accept(frames[frame++ % FRAMES]);
		control.getDisplay().timerExec(100, tick);
	}
}
