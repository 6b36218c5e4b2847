package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The rows selected in a table, as they are now. */
public record TableSelection(@NotNull IssueTable table) {
	public static TableSelection of(@NotNull IssueTable table) {
		return new TableSelection(table);
	}

	/**
	 * The table is read on each call, so results can differ from call to call.
	 */
	public int size() {
		return table.getSelectionCount();
	}

	public List getItems() {
		return table.getSelectedItems();
	}
}
