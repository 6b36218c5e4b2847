/*
 * Gives a composite a one-column grid layout with no margins, so each child occupies its own row.
 * Controls join the composite through their own constructors. add and addFilling only set layout
 * data, so a later call on the same control changes what an earlier one set.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays out controls in rows of one column. */
public final class LayoutBuilder {
	private LayoutBuilder(@NotNull Composite composite) {
		final GridLayout layout = new GridLayout();
		// Zero margins make the children line up with the composite's own edges.
		layout.marginWidth = layout.marginHeight = 0;
		composite.setLayout(layout);
	}

	public static @NotNull LayoutBuilder create(@NotNull Composite composite) {
		return new LayoutBuilder(composite);
	}

	public void add(@NotNull Control control, @NotNull Alignment alignment) {
		// Only FILL grabs the extra width; every control is centred vertically and never grabs
		// extra height.
		control.setLayoutData(new GridData(alignment.swt, SWT.CENTER, alignment == Alignment.FILL, false));
	}

	/** Rows have one column: each control starts its own row. */
	public void nextRow() {
	}

	public void addFilling(@NotNull Control control) {
		// Grid data already set by add is reused, so only the alignment and grab fields are
		// overwritten and any other fields stay.
		final GridData data = control.getLayoutData() instanceof GridData d ? d : new GridData();
		data.horizontalAlignment = data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = data.grabExcessVerticalSpace = true;
		control.setLayoutData(data);
	}
}
