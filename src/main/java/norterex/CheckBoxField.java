/*
 * Puts a check box in its own row, optionally paired with an info decoration that follows the
 * box's state. Both user clicks and setChecked update that decoration. attach binds the box to the
 * dialog context under its label. It stores the selection and restores it from a string.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckBoxField implements Editor {
	private final Composite row;
	private final Button box;
	private final @Nullable InfoDecoration info;

	public CheckBoxField(String label, @NotNull Composite parent) {
		this(label, null, parent);
	}

	public CheckBoxField(String label, @Nullable InfoDecoration info, @NotNull Composite parent) {
		this.info = info;
		row = Widgets.createRow(parent, null);
		box = new Button(row, SWT.CHECK);
		box.setText(label);
		if (info != null) {
			info.create(row);
			box.addListener(SWT.Selection, e -> info.update(box.getSelection()));
		}
	}

	public boolean isChecked() {
		return box.getSelection();
	}

	public void setChecked(boolean checked) {
		// A programmatic setSelection sends no Selection event in SWT, so the decoration is
		// updated here explicitly.
		box.setSelection(checked);
		if (info != null) info.update(checked);
	}

	public void setEnabled(boolean enabled) {
		box.setEnabled(enabled);
	}

	@Override
	public Control getControl() {
		return row;
	}

	public void attach(@NotNull DialogContext context) {
		// Restoring uses Boolean.parseBoolean, so any value but "true" (ignoring case) unchecks
		// the box.
		context.bind(box.getText(), box, box::getSelection, value -> setChecked(Boolean.parseBoolean(value)));
	}
}
