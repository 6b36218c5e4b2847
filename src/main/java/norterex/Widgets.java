/*
 * Helpers that build bare SWT composites. createRow lays its children out in a row with no
 * margins, centered vertically, and leads it with a label ending in a colon when one is given.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Widgets {
	private Widgets() {
	}

	public static Composite createComposite(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	/** A row of controls, led by a label when one is given. */
	static Composite createRow(@NotNull Composite parent, @Nullable String label) {
		final Composite row = new Composite(parent, SWT.NONE);
		final RowLayout layout = new RowLayout();
		// center aligns controls of different heights on their vertical middle.
		layout.center = true;
		// Zero margins let a row sit inside other layouts without extra spacing.
		layout.marginLeft = layout.marginTop = layout.marginRight = layout.marginBottom = 0;
		row.setLayout(layout);
		if (label != null) new Label(row, SWT.NONE).setText(label + ":");
		return row;
	}
}
