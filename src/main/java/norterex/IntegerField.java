/*
 * A labelled text field for a whole number. validate checks that the text parses and lies between
 * min and max inclusive; otherwise it throws a ValidationException naming the range.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** A labelled field for a whole number within bounds. */
public final class IntegerField implements Editor {
	private final String label;
	private final Composite row;
	private final Text text;
	private final int min;
	private final int max;

	public IntegerField(String label, @NotNull Composite parent, int min, int max) {
		this.label = label;
		this.min = min;
		this.max = max;
		row = Widgets.createRow(parent, label);
		text = new Text(row, SWT.BORDER);
		text.setLayoutData(new RowData(100, SWT.DEFAULT));
	}

	public Editor getEditor() {
		return this;
	}

	public int getValue() {
		// Trims the text first. Text that is not a number throws NumberFormatException.
		return Integer.parseInt(text.getText().trim());
	}

	public void setValue(int value) {
		text.setText(String.valueOf(value));
	}

	public void validate() throws ValidationException {
		try {
			// A non-number lands in the catch below and is reported with the same message as an
			// out-of-range value.
			if (getValue() >= min && getValue() <= max) return;
		}
		catch (NumberFormatException ignored) {
		}
		// For example, min 1 with max Integer.MAX_VALUE gives "… from 1 on."; min 1 with max 10
		// gives "… from 1 to 10."
		throw new ValidationException(label + " must be a number from " + min + (max < Integer.MAX_VALUE ? " to " + max : " on") + ".");
	}

	@Override
	public Control getControl() {
		return row;
	}

	public void attach(@NotNull DialogContext context) {
		// Binds the raw text under the label as a string, with no range check.
		context.bind(label, text, text::getText, text::setText);
	}
}
