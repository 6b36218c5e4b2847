/*
 * Hosts the history table in a StackLayout next to a centred label that is shown when the list is
 * empty. GraphView supplies the columns and paints column 0. Call initialize once after
 * construction to install the measure, erase and paint listeners and the popup menu. setEntries
 * replaces the rows and the selection, then picks the table or the empty label.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The table of history rows, painted by the graph view, with its empty text, actions and popup menu. */
final class HistoryView {
	private final GraphView graphView;
	private final Composite control;
	private final IssueTable table;
	private final Label emptyLabel;
	private final int rowHeight;
	/**
	 * With the default empty text, the empty label is never brought to the top.
	 */
	private Supplier<String> emptyText = () -> "";
	private @Nullable PopupBuilder popupBuilder;
	private Collection<Action> popupActions = List.of();

	HistoryView(@NotNull GraphView graphView, @NotNull Composite parent) {
		this.graphView = graphView;
		this.control = new Composite(parent, SWT.NONE);
		control.setLayout(new StackLayout());
		this.table = new IssueTable(true, control);
		// The table starts as the visible control.
		this.emptyLabel = new Label(control, SWT.CENTER);
		((StackLayout) control.getLayout()).topControl = table.getControl();
		this.rowHeight = graphView.getRowHeight();
	}

	void initialize() {
		graphView.createColumns(table);
		final Table t = table.getTable();
		// Fixes every row to the graph view's row height.
		t.addListener(SWT.MeasureItem, e -> e.height = rowHeight);
		// In column 0, clearing the FOREGROUND bit stops the native text from being drawn under
		// the custom painting. ~0 leaves the other columns unchanged.
		t.addListener(SWT.EraseItem, e -> e.detail &= e.index == 0 ? ~SWT.FOREGROUND : ~0);
		t.addListener(SWT.PaintItem, e -> {
			if (e.index == 0) {
				// A 2-pixel inset from the cell's left edge.
				graphView.paint((HistoryEntry) e.item.getData(), e.gc, e.x + 2, e.y, e.height);
			}
		});
		// The menu is rebuilt on each show: actions first, then a separator and the builder's
		// items if a builder is set.
		table.setMenuContributor(menu -> {
			for (Action action : popupActions) {
				menu.add(action);
			}
			if (popupBuilder != null) {
				menu.addSeparator();
				popupBuilder.build(menu);
			}
		});
	}

	void setEmptyTextSupplier(@NotNull Supplier<String> supplier) {
		emptyText = supplier;
	}

	@NotNull
	IssueTable getIssueTable() {
		return table;
	}

	@NotNull
	Control getControl() {
		return control;
	}

	/** Recreates the rows, keeping the selection. */
	void refresh() {
		// The selection is copied first, because setEntries rebuilds the rows and would otherwise
		// clear it.
		setEntries(getEntries(), Set.copyOf(getSelectedEntries()));
	}

	/** The default action (double click, Enter). */
	void setAction(@NotNull Action action) {
		table.setDefaultAction(action);
	}

	void setPopupBuilder(@Nullable PopupBuilder builder) {
		popupBuilder = builder;
	}

	void setPopupActions(@NotNull Collection<Action> actions) {
		popupActions = actions;
	}

	/** Runs when the keyboard moves the selection (the panel runs it on a click). */
	void setOpenAction(@NotNull Runnable action) {
		table.getTable().addListener(SWT.KeyUp, e -> {
			// Only keys with SWT.KEYCODE_BIT, such as arrow keys, count as moves; character keys
			// do not. The action also needs at least one selected row.
			if ((e.keyCode & SWT.KEYCODE_BIT) != 0 && table.getSelectionCount() > 0) {
				action.run();
			}
		});
	}

	@NotNull
	List<HistoryEntry> getSelectedEntries() {
		return (List<HistoryEntry>) table.getSelectedItems();
	}

	/** The history has no working-tree row. */
	boolean isWorkspaceSelected() {
		return false;
	}

	@NotNull
	List<HistoryEntry> getEntries() {
		return new ArrayList<HistoryEntry>(table.getItems());
	}

	int getSelectionCount() {
		return table.getSelectionCount();
	}

	void repaint() {
		table.getTable().redraw();
	}

	void clear() {
		setEntries(List.of(), Set.of());
	}

	/** Starts a freshly loaded list at the top. */
	void reset() {
		// Clears the selection and scrolls back to the first row.
		table.getTable().deselectAll();
		table.getTable().setTopIndex(0);
	}

	void setEntries(@NotNull List<HistoryEntry> entries, @NotNull Set<HistoryEntry> selection) {
		table.setItems(entries);
		table.setSelectedItems(selection);
		table.getTable().showSelection();
		// The label is shown only when there are no rows and the supplier's text is not empty. The
		// supplier is called twice per update.
		emptyLabel.setText(emptyText.get());
		((StackLayout) control.getLayout()).topControl = entries.isEmpty() && !emptyText.get().isEmpty() ? emptyLabel : table.getControl();
		control.layout();
	}
}
