/*
 * One shared factory builds labelled search fields. Widgets.createRow makes a row for the label,
 * and a bordered search Text with a preferred width of 250 goes into it. The row is returned as
 * the control to place, paired with a FilterText around the text.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public final class FilterFieldFactory {
	private static final FilterFieldFactory INSTANCE = new FilterFieldFactory();

	public static FilterFieldFactory getInstance() {
		return INSTANCE;
	}

	/** A labelled filter field: the control to place, and the field. */
	public Pair<Control, FilterText> createField(String label, @NotNull Composite parent) {
		final Composite row = Widgets.createRow(parent, label);
		final Text text = new Text(row, SWT.BORDER | SWT.SEARCH);
		text.setLayoutData(new RowData(250, SWT.DEFAULT));
		return new Pair<>(row, new FilterText(text));
	}
}
