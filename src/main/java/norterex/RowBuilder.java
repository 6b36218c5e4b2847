/*
 * Creates a margin-free composite with a one-row grid and adds each control or filler as one more
 * column.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Puts controls side by side in a new row; a filler takes the free space. */
public final class RowBuilder {
	private final Composite composite;
	/**
	 * Starts with zero columns, and every add raises the count so all children stay in one row.
	 */
	private final GridLayout layout = new GridLayout(0, false);

	private RowBuilder(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		layout.marginWidth = layout.marginHeight = 0;
		composite.setLayout(layout);
	}

	public static RowBuilder createHorizontal(@NotNull Composite parent) {
		return new RowBuilder(parent);
	}

	public void add(@NotNull Control control) {
		control.setParent(composite);
		control.setLayoutData(new GridData());
		layout.numColumns++;
	}

	public void addFiller() {
		// Takes the spare width, so controls added after it sit at the right edge.
		new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		layout.numColumns++;
	}

	public Composite getComposite() {
		return composite;
	}
}
