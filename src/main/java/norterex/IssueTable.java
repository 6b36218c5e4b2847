/*
 * Wraps an SWT table whose rows are arbitrary objects. Columns are kept as TextColumn objects, at
 * the same indices as the table's columns. items holds the rows in display order, so table item i
 * shows items[i]. Sorting, selection and the stored widths all rely on these two index matches.
 * setItems rebuilds every table item and fires a Selection event.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A table of rows (any objects) with text columns, sorting, selection, default action and popup menu. */
public final class IssueTable {
	private final Table table;
	/**
	 * Index i matches the table column at index i, which addColumn creates at the same time.
	 */
	private final List<TextColumn> columns = new ArrayList<>();
	private final List<Object> items = new ArrayList<>();
	/**
	 * Null means rows keep the order they were given in.
	 */
	private @Nullable Comparator<Object> order;

	public IssueTable(boolean multi, @NotNull Composite parent) {
		table = new Table(parent, (multi ? SWT.MULTI : SWT.SINGLE) | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
	}

	public void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
	}

	public void addColumn(@NotNull TextColumn column, boolean visible, int width) {
		columns.add(column);
		final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
		tableColumn.setText(column.name);
		// A hidden column is simply one with width 0.
		tableColumn.setWidth(visible ? width : 0);
	}

	public void setPreferredSize(@NotNull Point size) {
		table.setLayoutData(new GridData(size.x, size.y));
	}

	/** Rows are sorted by the column's text, numbers by value. */
	public void setSortColumns(@NotNull SortColumn[] sortColumns) {
		// The first sort column is the primary key, and each later one breaks ties. An unknown
		// column name throws NoSuchElementException.
		order = null;
		for (SortColumn sort : sortColumns) {
			final TextColumn column = columns.stream().filter(c -> c.name.equals(sort.column())).findFirst().orElseThrow();
			// Two all-digit texts compare as numbers, so "9" comes before "10". Any other pair
			// compares as text, ignoring case.
			Comparator<Object> byColumn = Comparator.comparing(column::getText, (a, b) -> a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareToIgnoreCase(b));
			if (!sort.ascending()) byColumn = byColumn.reversed();
			order = order == null ? byColumn : order.thenComparing(byColumn);
		}
		// Re-sorts the rows already shown under the new order.
		setItems(new ArrayList<>(items));
	}

	/** The column widths are read from and saved to the setting. */
	public void setSettingKey(@NotNull SettingKey key) {
		final TableColumn[] tableColumns = table.getColumns();
		for (int i = 0; i < tableColumns.length; i++) {
			final TableColumn column = tableColumns[i];
			final String name = columns.get(i).name;
			// A missing setting keeps the current width. Every later resize is written back under
			// the column's name.
			column.setWidth(key.map().get(name, column.getWidth()));
			column.addListener(SWT.Resize, e -> key.map().put(name, column.getWidth()));
		}
	}

	public void addSelectionListener(@NotNull Runnable listener) {
		table.addListener(SWT.Selection, e -> listener.run());
	}

	public void setDefaultAction(@NotNull Action action) {
		table.addListener(SWT.DefaultSelection, e -> {
			// A double click or Enter does nothing while the action is disabled.
			if (action.isEnabled()) action.run();
		});
	}

	public void setMenuContributor(@NotNull Consumer<MenuFiller> contributor) {
		final Menu menu = new Menu(table);
		table.setMenu(menu);
		menu.addListener(SWT.Show, e -> {
			// Old items are disposed so that the contributor fills an empty menu on every show.
			for (MenuItem item : menu.getItems()) item.dispose();
			contributor.accept(MenuCollector.of(menu));
		});
	}

	public Control getControl() {
		return table;
	}

	public Table getTable() {
		return table;
	}

	public void setItems(@NotNull List<?> rows) {
		items.clear();
		items.addAll(rows);
		// The sort runs on the internal list, so the caller's list keeps its order.
		if (order != null) items.sort(order);
		table.removeAll();
		for (Object row : items) {
			final TableItem item = new TableItem(table, SWT.NONE);
			// Text is set for every column, hidden ones included, so they can still be sorted.
			for (int i = 0; i < columns.size(); i++) item.setText(i, columns.get(i).getText(row));
			item.setData(row);
		}
		// Rebuilding drops the table's selection, so listeners are told about the change.
		table.notifyListeners(SWT.Selection, null);
	}

	public List getItems() {
		// An unmodifiable copy, in display order.
		return List.copyOf(items);
	}

	public List getSelectedItems() {
		final List<Object> selected = new ArrayList<>();
		for (TableItem item : table.getSelection()) selected.add(item.getData());
		return selected;
	}

	public int getSelectionCount() {
		return table.getSelectionCount();
	}

	public void setSelectedItems(@NotNull Collection<?> rows) {
		table.deselectAll();
		// Rows are matched with equals. Rows not in the table are ignored, and duplicates are all
		// selected.
		for (int i = 0; i < items.size(); i++) if (rows.contains(items.get(i))) table.select(i);
		table.notifyListeners(SWT.Selection, null);
	}

	public void select(@NotNull Object row) {
		setSelectedItems(List.of(row));
		// Selects the single row and scrolls it into view.
		table.showSelection();
	}
}
