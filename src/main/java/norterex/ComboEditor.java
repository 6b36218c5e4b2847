/*
 * Builds a labelled row holding a read-only SWT combo and maps the combo's selection index back to
 * the objects given to setItems, which are shown as their String.valueOf text. attach binds the
 * combo's text, not the selected object, to the dialog context under the label.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled drop-down of items, shown by their text. */
public class ComboEditor implements Editor {
	private final String label;
	private final Composite row;
	private final Combo combo;
	/**
	 * Kept in the same order as the combo's entries, so a selection index is also an index into
	 * this list.
	 */
	private List<?> items = List.of();

	public ComboEditor(String label, @NotNull Composite parent) {
		this.label = label;
		row = Widgets.createRow(parent, label);
		combo = new Combo(row, SWT.READ_ONLY);
	}

	public void setItems(@NotNull List<?> items) {
		this.items = List.copyOf(items);
		combo.setItems(items.stream().map(String::valueOf).toArray(String[]::new));
		// Selects the first entry after each refill; getSelectedItem returns null only while
		// nothing is selected.
		combo.select(0);
	}

	public @Nullable Object getSelectedItem() {
		final int index = combo.getSelectionIndex();
		return index < 0 ? null : items.get(index);
	}

	/**
	 * An item not in the list, by equals, leaves the selection as it is.
	 */
	public void setSelectedItem(@Nullable Object item) {
		final int index = items.indexOf(item);
		if (index >= 0) combo.select(index);
	}

	@Override
	public Control getControl() {
		return row;
	}

	public void attach(@NotNull DialogContext context) {
		context.bind(label, combo, combo::getText, combo::setText);
	}
}
