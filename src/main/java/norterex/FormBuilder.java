/*
 * Sets a one-column GridLayout on the composite and places each added control in a full-width
 * cell, in the order added. The first control moves to the top of the composite's children and
 * each later one just below the previous one. addFilling also lets the control take spare height;
 * addGap adds an empty label.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Lays out controls one below the other. */
public final class FormBuilder {
	private final Composite composite;
	private Control last;

	private FormBuilder(Composite composite) {
		this.composite = composite;
		composite.setLayout(new GridLayout());
	}

	public static FormBuilder create(@NotNull Composite composite) {
		return new FormBuilder(composite);
	}

	public void add(@NotNull Control control) {
		place(control, false);
	}

	public void addGap() {
		place(new Label(composite, SWT.NONE), false);
	}

	public void addFilling(@NotNull Control control) {
		place(control, true);
	}

	private void place(Control control, boolean fill) {
		// Reuses existing GridData, so settings made before adding survive; only the alignment and
		// grab fields are overwritten.
		final GridData data = control.getLayoutData() instanceof GridData d ? d : new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = fill ? SWT.FILL : SWT.CENTER;
		data.grabExcessVerticalSpace = fill;
		control.setLayoutData(data);
		if (last == null) control.moveAbove(null);
		else control.moveBelow(last);
		last = control;
	}
}
