/*
 * Builds a GridLayout one control at a time. Columns are declared first, and a cursor tracks the
 * next free cell in the current row. Empty labels pad skipped cells, so GridLayout's row-by-row
 * flow puts each control in its intended column. Each placed control is moved below the previous
 * one, so the z-order follows the grid order.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Lays out controls (or editors) row by row in a grid of label, field and growing columns. */
public final class GridBuilder {
	/** Where a control goes: a fixed column (or the next free cell when negative), and whether it fills vertically. */
	public record Spec(int column, boolean fillVertically) {
	}

	private final Composite composite;
	private final GridLayout layout = new GridLayout(0, false);
	/**
	 * Holds one entry per declared column. A control grabs spare width when any column it spans is
	 * a growing one.
	 */
	private final List<Boolean> growing = new ArrayList<>();
	private Control last;
	private int position;
	private int indent;
	private boolean fillRow;

	private GridBuilder(Composite composite) {
		this.composite = composite;
		composite.setLayout(layout);
	}

	public static GridBuilder create(@NotNull Composite composite) {
		return new GridBuilder(composite);
	}

	public void noMargins() {
		layout.marginWidth = layout.marginHeight = 0;
	}

	private void column(boolean grow) {
		growing.add(grow);
		layout.numColumns++;
	}

	public void addColumn() {
		column(false);
	}

	public void addLabelColumn() {
		column(false);
	}

	public void addFieldColumn() {
		column(false);
	}

	public void addEndColumn() {
		column(false);
	}

	public void addFillColumn() {
		column(true);
	}

	public void addGrowColumn() {
		column(true);
	}

	public void nextRow() {
		while (position > 0 && position < layout.numColumns) place(new Label(composite, SWT.NONE), 1, 1, SWT.FILL, SWT.CENTER);
		position = 0;
		fillRow = false;
	}

	public void nextRowWithSpacing() {
		nextRow();
		// Set after nextRow so the extra indent lands on the first control of the new row; place
		// resets it to zero.
		indent = 8;
	}

	public void addFillRow() {
		nextRow();
		fillRow = true;
	}

	public Spec firstColumn() {
		return new Spec(0, false);
	}

	public Spec secondColumn() {
		return new Spec(1, false);
	}

	public Spec startColumn() {
		return new Spec(0, false);
	}

	public Spec fillHorizontally() {
		return new Spec(-1, false);
	}

	public Spec fillBoth() {
		return new Spec(-1, true);
	}

	public void add(@NotNull Object control, @NotNull Spec spec, int column) {
		addSpanning(control, spec, column, 1, 1);
	}

	public void addEditor(@NotNull Object editor, @NotNull Spec spec, int column) {
		addSpanning(editor, spec, column, 1, 1);
	}

	public void addAligned(@NotNull Control control, @NotNull Spec spec, int column, Alignment horizontal, Alignment vertical) {
		at(spec);
		place(control, 1, 1, horizontal.swt, vertical.swt);
	}

	public void addSpanning(@NotNull Object control, @NotNull Spec spec, int column, int rows, int columns) {
		at(spec);
		place(control instanceof Editor editor ? editor.getControl() : (Control) control, rows, columns, SWT.FILL, spec.fillVertically || fillRow ? SWT.FILL : SWT.CENTER);
	}

	private void at(Spec spec) {
		while (position < spec.column) place(new Label(composite, SWT.NONE), 1, 1, SWT.FILL, SWT.CENTER);
	}

	private void place(Control control, int rows, int columns, int horizontal, int vertical) {
		// Clamps the span to the cells left in the row but keeps it at least one. With 3 columns,
		// position 2 and a requested span of 2, the span is 1.
		final int span = Math.max(1, Math.min(columns, layout.numColumns - position));
		final GridData data = new GridData(horizontal, vertical, growing.subList(position, position + span).contains(true), vertical == SWT.FILL);
		data.horizontalSpan = span;
		data.verticalSpan = rows;
		data.verticalIndent = indent;
		data.exclude = !control.getVisible();
		// Keeps the width and height hints of an earlier GridData on the control, since the new
		// data replaces it.
		if (control.getLayoutData() instanceof GridData hints) {
			data.widthHint = hints.widthHint;
			data.heightHint = hints.heightHint;
		}
		control.setLayoutData(data);
		if (last == null) control.moveAbove(null);
		else control.moveBelow(last);
		last = control;
		position += span;
		indent = 0;
	}
}
