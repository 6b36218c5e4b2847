/*
 * until pumps the default Display's events until a condition holds, and shell builds on it to wait
 * for a visible shell. all walks a widget tree depth-first, and one, button and click take the
 * first match it returns. Lookups throw when nothing matches, and every call must run on the
 * display's thread.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** Drives real SWT dialogs in tests: runs the event loop, finds open shells and their widgets, clicks. */
final class Swt {
	private Swt() {
	}

	/**
	 * Also hands the display to ErrorDialogs.init; until and shell take Display.getDefault
	 * directly.
	 */
	static Display display() {
		final Display display = Display.getDefault();
		ErrorDialogs.init(display);
		return display;
	}

	/**
	 * The condition is checked before each event, and an AssertionError follows after 20 seconds.
	 */
	static void until(BooleanSupplier condition) {
		final Display display = Display.getDefault();
		final long end = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			if (!display.readAndDispatch()) {
				// With no event pending, a 50 ms timer wakes sleep so the condition and deadline
				// are rechecked on an idle queue.
				display.timerExec(50, () -> {});
				display.sleep();
			}
		}
	}

	/** Waits for the open shell that holds a widget passing the test. */
	static Shell shell(Predicate<Control> holds) {
		final List<Shell> found = new ArrayList<>();
		until(() -> {
			// Every matching visible shell of one pass is collected; the first one found is
			// returned.
			for (Shell shell : Display.getDefault().getShells()) if (!shell.isDisposed() && shell.isVisible() && !all(shell, Control.class, holds).isEmpty()) found.add(shell);
			return !found.isEmpty();
		});
		return found.getFirst();
	}

	/**
	 * Pre-order: root before its children, so getFirst gives the top-most match, earliest in child
	 * order.
	 */
	static <T extends Control> List<T> all(Control root, Class<T> type, Predicate<? super T> test) {
		final List<T> result = new ArrayList<>();
		if (type.isInstance(root) && test.test(type.cast(root))) result.add(type.cast(root));
		if (root instanceof Composite composite) for (Control child : composite.getChildren()) result.addAll(all(child, type, test));
		return result;
	}

	static <T extends Control> T one(Control root, Class<T> type) {
		return all(root, type, c -> true).getFirst();
	}

	static Button button(Shell shell, String text) {
		// getFirst throws NoSuchElementException when no button has this exact text.
		return all(shell, Button.class, b -> b.getText().equals(text)).getFirst();
	}

	static void click(Shell shell, String text) {
		final Button button = button(shell, text);
		// A radio click first clears every other button under its parent, as an SWT radio group
		// would, since notifyListeners changes no selection.
		if ((button.getStyle() & SWT.RADIO) != 0) all(button.getParent(), Button.class, b -> b != button).forEach(b -> b.setSelection(false));
		// Check and radio buttons flip before the Selection event, so listeners read the new
		// state.
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	static boolean hasText(Control control, String text) {
		// Buttons need the exact text; labels and text fields only need to contain it.
		return control instanceof Button b && b.getText().equals(text) || control instanceof org.eclipse.swt.widgets.Label l && l.getText().contains(text)
				|| control instanceof org.eclipse.swt.widgets.Text t && t.getText().contains(text);
	}
}
