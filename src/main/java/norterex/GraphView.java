/*
 * Draws each history row as one coloured label, with an optional dimmed annotation after it, and
 * sets up the table's two columns. HistoryView calls createColumns once, then calls paint for
 * column 0 of every row. paint builds a RowIcon, which first measures the row by running the label
 * items in measure mode and later paints them. createItems picks one label kind per row. The
 * labels get their fill and border colours back through the Palette methods, which look up fixed
 * colour tables by role ordinal.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Paints the history rows as labels (ref boxes, ahead/behind circles, "x = y" boxes, tag arrows) and owns the table's columns. */
final class GraphView implements Palette {
	/**
	 * Index i holds the colour for the ColorRole whose ordinal is i, as read by resolveColor and
	 * resolveBorderColor. A role with a higher ordinal than the table's last index would fail with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[][] FILL = {{255, 214, 153}, {190, 230, 190}, {190, 210, 240}, {220, 200, 240}, {230, 230, 230},
			{250, 240, 170}, {250, 240, 170}, {255, 214, 153}};
	private static final int[][] BORDER = {{230, 140, 0}, {60, 150, 60}, {60, 100, 180}, {130, 80, 180}, {150, 150, 150},
			{180, 160, 40}, {180, 160, 40}, {230, 140, 0}};

	private final Color aheadBehindForeground;
	private final Color dimmedForeground;
	private final Color outline;
	/**
	 * Filled in the constructor, one Color per FILL and BORDER entry, at the same indices.
	 */
	private final Color[] fills = new Color[FILL.length];
	private final Color[] borders = new Color[BORDER.length];
	private final Style style;
	private final CompactStyle compactStyle;
	private final AbstractCellDecorator markerColumn;
	private final int rowHeight;
	/**
	 * Set by createColumns. Until then, setShowWarningColumns has no effect.
	 */
	private @Nullable TableColumn repositoryColumn;

	GraphView(@NotNull ViewContext context, @NotNull Color aheadBehindForeground, @NotNull Color dimmedForeground,
			@NotNull Composite parent, @NotNull TextMetrics metrics) {
		this.aheadBehindForeground = aheadBehindForeground;
		this.dimmedForeground = dimmedForeground;
		this.rowHeight = metrics.rowHeight();
		this.outline = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		for (int i = 0; i < FILL.length; i++) {
			fills[i] = new Color(FILL[i][0], FILL[i][1], FILL[i][2]);
			borders[i] = new Color(BORDER[i][0], BORDER[i][1], BORDER[i][2]);
		}
		final Color indicator = new Color(40, 160, 40);
		// The measuring pass and the painting pass in RowIcon use the same style, so the measured
		// width matches what is painted.
		style = new Style(this, 0, 1, null, new CellIcon(false, metrics.rowHeight()), indicator, metrics.font(), metrics.boldFont());
		compactStyle = new CompactStyle(this, 0, indicator, metrics.font());
		// Has no overrides; paint uses only its decorate to add the row's marker.
		markerColumn = new AbstractCellDecorator(context) {
		};
	}

	/** The labels column and the repository column, shown only for pull requests of several repositories. */
	void createColumns(@NotNull IssueTable table) {
		// Empty text on purpose: column 0 is drawn through paint, and HistoryView clears the
		// native foreground for it.
		table.addColumn(new TextColumn("Branches") {
			@Override
			public String getText(@NotNull Object row) {
				return "";
			}
		}, true, 600);
		// Added with width 0 (hidden). For pull-request rows it shows the commit's repository; for
		// other rows it shows nothing.
		table.addColumn(new TextColumn("Repository") {
			@Override
			public String getText(@NotNull Object row) {
				return ((HistoryEntry) row).commit != null ? String.valueOf(((HistoryEntry) row).commit.getRepository()) : "";
			}
		}, false, 0);
		// Index 1 is the Repository column only if this table had no columns before this method
		// ran.
		repositoryColumn = table.getTable().getColumn(1);
	}

	int getRowHeight() {
		return rowHeight;
	}

	void setShowWarningColumns(boolean show) {
		if (repositoryColumn != null) {
			// A width of 150 shows the column and 0 hides it again.
			repositoryColumn.setWidth(show ? 150 : 0);
		}
	}

	/** The row's text: its labels and annotation. */
	@NotNull
	String getLabel(@NotNull HistoryEntry entry) {
		// Joins the item texts with single spaces, then appends " - " and the annotation,
		// preferring its tooltip. Example: item "main" and an annotation with text "x" and no
		// tooltip give "main - x".
		final StringBuilder text = new StringBuilder();
		for (LabelItem item : createItems(entry, null)) {
			text.append(text.length() > 0 ? " " : "").append(item.getText());
		}
		if (entry.annotation != null) {
			text.append(" - ").append(entry.annotation.tooltip() != null ? entry.annotation.tooltip() : entry.annotation.text());
		}
		return text.toString();
	}

	void paint(@NotNull HistoryEntry entry, @NotNull GC gc, int x, int y, int height) {
		// The marker decoration wraps the measured row. The foreground is reset to the outline
		// colour so the labels start from a known colour.
		Icon row = new RowIcon(entry, gc, height);
		if (entry.marker != null) {
			row = markerColumn.decorate(row, entry.marker, height);
		}
		gc.setForeground(outline);
		row.paint(x, y, height, gc);
	}

	@NotNull
	private List<LabelItem> createItems(@NotNull HistoryEntry entry, @Nullable Style theme) {
		final List<LabelItem> items = new ArrayList<>();
		// Each branch adds exactly one item, checked in this order: pull-request commit, branch
		// pair, detached HEAD, tag, then plain branch.
		if (entry.commit != null) {
			final PullRequestEntry pr = entry.commit;
			// A pull request with no fetched branch is shown in the UNFETCHED role. Approval is
			// passed on as the box's flag.
			items.add(new BoxItem(pr.getBranch() == null ? ColorRole.UNFETCHED : ColorRole.PULL_REQUEST, "#" + pr.getId(),
					pr.getReviewStatus() == ReviewStatus.approved, Layout.LIST, theme, 0));
		}
		else if (entry.pair != null) {
			final ChangeNode local = entry.pair.localBranch;
			// Both counts are passed here even when they are zero, unlike the plain-branch circle
			// further down, which passes null for a zero count.
			items.add(new CircleItem(ColorRole.PULL_REQUEST, entry.pair.pullRequest.getRef().getShortName(), true,
					local.getAheadCount(), local.getBehindCount(), Layout.LIST, theme, 0, false));
		}
		else if (entry.item instanceof DefaultRef) {
			items.add(new BoxItem(ColorRole.DETACHED, "HEAD", false, Layout.LIST, theme, 0));
		}
		else if (entry.item.getRef().isTag()) {
			// The compact style applies only in the painting pass (theme non-null). During
			// measuring the tag gets null.
			final boolean signed = entry.tag != null && entry.tag.signed();
			items.add(new TriangleItem(signed ? ColorRole.SIGNED_TAG : ColorRole.TAG, entry.item.getRef().getShortName(), Layout.LIST,
					theme != null ? compactStyle : null, 0));
		}
		else {
			// Role precedence: pull-request ref first, then remote branch, then the row's marker
			// item as CURRENT, otherwise LOCAL.
			final ColorRole role = entry.item instanceof PullRequestRef ? ColorRole.PULL_REQUEST
					: entry.item.getRef().isRemoteBranch() ? ColorRole.REMOTE
					: entry.item.equals(entry.marker) ? ColorRole.CURRENT : ColorRole.LOCAL;
			final String name = entry.item.getRef().getShortName();
			// Only a ChangeNode can have a counterpart ref. When there is none, the row is a plain
			// box.
			final GitRef upstream = entry.item instanceof ChangeNode node ? node.getLocalBranch() : null;
			if (upstream == null) {
				items.add(new BoxItem(role, name, false, Layout.LIST, theme, 0));
			}
			else if (((ChangeNode) entry.item).getAheadCount() == 0 && ((ChangeNode) entry.item).getBehindCount() == 0) {
				// Nothing ahead and nothing behind gives "name = counterpart". Otherwise a circle
				// is drawn, where a zero count becomes null; for example, 3 ahead and 0 behind
				// gives (3, null).
				items.add(new EqualsItem(role, name, upstream.getShortName(), ColorRole.REMOTE, Layout.LIST, theme, 0, false));
			}
			else {
				final ChangeNode node = (ChangeNode) entry.item;
				items.add(new CircleItem(role, name, true, node.getAheadCount() > 0 ? node.getAheadCount() : null,
						node.getBehindCount() > 0 ? node.getBehindCount() : null, Layout.LIST, theme, 0, true));
			}
		}
		return items;
	}

	@Override
	public @Nullable Color resolveColor(@NotNull Layout layout, @NotNull ColorRole role, int variant) {
		// Ignores layout and variant; the role ordinal alone selects the fill.
		return fills[role.ordinal()];
	}

	@Override
	public @Nullable Color resolveBorderColor(@NotNull ColorRole role, @Nullable ColorRole valueRole) {
		// Ignores valueRole; the role ordinal alone selects the border.
		return borders[role.ordinal()];
	}

	@Override
	public @NotNull Color outlineColor() {
		return outline;
	}

	@Override
	public @NotNull Color contrastColor() {
		return aheadBehindForeground;
	}

	/** A row's labels followed by its dimmed annotation. */
	private final class RowIcon implements Icon {
		private final HistoryEntry entry;
		private final int width;
		private final int height;

		/**
		 * Measures once, at construction, by running each item in measure mode from x = 0. Each
		 * item adds a 4-pixel gap, and the annotation text width is added at the end.
		 */
		RowIcon(HistoryEntry entry, GC gc, int height) {
			this.entry = entry;
			this.height = height;
			int x = 0;
			for (LabelItem item : createItems(entry, null)) {
				x = item.paint(x, 0, height, true, style, gc) + 4;
			}
			this.width = x + (entry.annotation != null ? gc.textExtent(entry.annotation.text()).x : 0);
		}

		@Override
		public void paint(int x, int y, int height, @NotNull GC gc) {
			for (LabelItem item : createItems(entry, style)) {
				x = item.paint(x, y, height, false, style, gc) + 4;
			}
			if (entry.annotation != null) {
				gc.setForeground(dimmedForeground);
				// Centres the annotation text vertically: with a row height of 20 and a font
				// height of 14, the text starts 3 pixels down. The foreground is then reset to the
				// outline colour.
				gc.drawText(entry.annotation.text(), x, y + (height - gc.getFontMetrics().getHeight()) / 2, true);
				gc.setForeground(outline);
			}
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}
	}
}
