/*
 * Supplies per-row text for a table's tooltips and screen readers. A subclass turns a history
 * entry into text, and install hooks both uses onto the table's control. Rows whose data is not a
 * history entry get no tooltip, and for accessibility they fall back to the fixed name.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/** Gives the rows of a table their text for tooltips and accessibility. */
public abstract class LabelProviderBase {
	/**
	 * Accessible name reported for anything that is not a history row.
	 */
	private final String name;
	private final IssueTable table;

	protected LabelProviderBase(@NotNull String name, @NotNull IssueTable table) {
		this.name = name;
		this.table = table;
	}

	@NotNull
	protected abstract String label(@NotNull HistoryEntry item);

	/**
	 * Call this once the table exists; each call adds another pair of listeners.
	 */
	public void install() {
		final Table control = table.getTable();
		control.addListener(SWT.MouseHover, e -> {
			// getItem(Point) returns null over empty space below the last row, and the null
			// tooltip clears any tooltip still shown.
			final TableItem item = control.getItem(new Point(e.x, e.y));
			control.setToolTipText(item != null && item.getData() instanceof HistoryEntry entry ? label(entry) : null);
		});
		control.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				// The range check keeps negative ids, such as the one for the table itself, and
				// ids past the last row on the fixed name.
				e.result = e.childID >= 0 && e.childID < control.getItemCount()
						&& control.getItem(e.childID).getData() instanceof HistoryEntry entry ? label(entry) : name;
			}
		});
	}
}
