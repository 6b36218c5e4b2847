package norterex;

import java.util.function.Consumer;

import com.syntevo.norterex.Images;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Animates the spinner frames while busy; reset hands null to the consumer, which then shows its normal image. */
public final class BusyImage {
	private final Control control;
	private final Consumer<Image> consumer;
	private boolean busy;
	private boolean running; // a timer chain is scheduled
	private int frame;

	public BusyImage(@NotNull Control control, @NotNull Consumer<Image> consumer) {
		this.control = control;
		this.consumer = consumer;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
		// Starts a timer chain only when none is running. A second chain would show frames faster.
		if (busy && !running) {
			next();
		}
	}

	/**
	 * Leaves busy as it is. While the chain runs, its next frame replaces the null image.
	 */
	public void reset() {
		consumer.accept(null);
	}

	private void next() {
		// The chain ends once busy is off or the control is disposed. A later setBusy(true) then
		// starts it again.
		running = busy && !control.isDisposed();
		if (running) {
			// Eight frames, one every 100 ms: a full turn takes 0.8 s. The first frame shown is
			// busy1.
			frame = (frame + 1) % 8;
			consumer.accept(Images.get("busy" + frame));
			control.getDisplay().timerExec(100, this::next);
		}
	}
}
