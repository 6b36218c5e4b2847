/*
 * Keeps the full item list and the current filter text. When either changes, through setItems or a
 * Modify event on an attached field, it runs the subclass's filter and puts the result into the
 * table.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the items that match the text of a filter field in a table. */
public abstract class TableFilter {
	private final IssueTable table;
	private List<?> items = List.of();
	private String text = "";

	protected TableFilter(@NotNull FilterFieldFactory factory, @NotNull IssueTable table, @Nullable FilterOptions options) {
		this.table = table;
	}

	protected abstract List filter(List items, String text, boolean exact);

	protected void applyFilter(@Nullable String text, boolean fromSettings, boolean selectFirst, @NotNull IssueTable table) {
		// Null text filters as the empty string, and the exact flag is always false here.
		table.setItems(filter(items, text != null ? text : "", false));
		// Selects the first shown row only when asked and when the filtered result is not empty.
		if (selectFirst && !table.getItems().isEmpty()) table.setSelectedItems(List.of(table.getItems().getFirst()));
	}

	public void attachTo(@NotNull FilterText field) {
		field.text().addListener(SWT.Modify, e -> {
			// Remembered so that setItems filters with the field's latest text.
			text = field.text().getText();
			applyFilter(text, false, false, table);
		});
	}

	public void setItems(@NotNull List<?> items) {
		// Copied, so later changes to the caller's list do not change what is filtered;
		// List.copyOf throws on null elements.
		this.items = List.copyOf(items);
		applyFilter(text, false, false, table);
	}
}
