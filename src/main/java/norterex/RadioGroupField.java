/*
 * A labelled row of SWT radio buttons, one per added item, each keeping its item as widget data.
 * Selecting a button, by the user or through setSelection, passes the item to every change
 * listener. attach binds the selection to a dialog context as the button's index, written as text
 * and parsed back on restore.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled choice of items, one radio button each (labelled by the item's text). */
public final class RadioGroupField implements Editor {
	private final String label;
	private final Composite row;
	private final List<Button> buttons = new ArrayList<>();
	private final List<Consumer<Object>> listeners = new ArrayList<>();

	public RadioGroupField(String label, @NotNull Composite parent) {
		this.label = label;
		row = Widgets.createRow(parent, label);
	}

	public void addItem(@NotNull Object item) {
		final Button button = new Button(row, SWT.RADIO);
		button.setText(item.toString());
		button.setData(item);
		// Only the first button added starts selected, so the group has a selection before the
		// user picks one.
		button.setSelection(buttons.isEmpty());
		button.addListener(SWT.Selection, e -> {
			// SWT sends Selection to both the radio losing and the one gaining selection; the
			// check notifies listeners once, for the new one.
			if (button.getSelection()) listeners.forEach(listener -> listener.accept(item));
		});
		buttons.add(button);
	}

	public void addChangeListener(@NotNull Consumer<Object> listener) {
		listeners.add(listener);
	}

	public @Nullable Object getSelection() {
		return buttons.stream().filter(Button::getSelection).map(Button::getData).findFirst().orElse(null);
	}

	public void setSelection(@NotNull Object item) {
		// deselect first: on GTK a radio's deselection clears its whole group
		for (Button button : buttons) if (button.getData() != item) button.setSelection(false);
		// Items match by identity, so an equal but distinct object selects no button.
		for (Button button : buttons) if (button.getData() == item) button.setSelection(true);
		// Listeners hear the item even when no button holds it.
		listeners.forEach(listener -> listener.accept(item));
	}

	@Override
	public Control getControl() {
		return row;
	}

	public void attach(@NotNull DialogContext context) {
		// indexOf(null) yields -1 when no button is selected; a stored index n restores the n-th
		// added item.
		context.bind(label, row, () -> buttons.indexOf(buttons.stream().filter(Button::getSelection).findFirst().orElse(null)), value -> setSelection(buttons.get(Integer.parseInt(value)).getData()));
	}
}
