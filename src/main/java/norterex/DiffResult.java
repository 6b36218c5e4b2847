/*
 * Builds the unified row table of a two-sided diff from two parallel arrays that map each row to a
 * left and a right line. create walks the blocks in order, emitting common rows, then the block's
 * left-only rows, then its right-only rows. reconfigure swaps only the configuration. linesOf and
 * commonLines turn rows into SideLines views.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The unified rows of a diff: common lines (left, right), and per changed block its left rows, then its right rows. */
public final class DiffResult {
	private final LineSequence left;
	private final LineSequence right;
	final Token[][] leftTokens;
	final Token[][] rightTokens;
	final List[] leftAlignments;
	final List[] rightAlignments;
	final ComparisonMode mode;
	private final DiffConfiguration config;
	/** Row -> line of the side, or -1. */
	final int[] leftRows;
	final int[] rightRows;

	private DiffResult(LineSequence left, LineSequence right, Token[][] leftTokens, Token[][] rightTokens, List[] leftAlignments, List[] rightAlignments,
			ComparisonMode mode, DiffConfiguration config, int[] leftRows, int[] rightRows) {
		this.left = left;
		this.right = right;
		this.leftTokens = leftTokens;
		this.rightTokens = rightTokens;
		this.leftAlignments = leftAlignments;
		this.rightAlignments = rightAlignments;
		this.mode = mode;
		this.config = config;
		this.leftRows = leftRows;
		this.rightRows = rightRows;
	}

	/** Without blocks (not compared) all left rows come first, then all right rows. */
	@NotNull
	public static DiffResult create(@NotNull LineSequence left, @NotNull LineSequence right, Token[][] leftTokens, Token[][] rightTokens, @Nullable List<SequenceBlock> blocks,
			List[] leftAlignments, List[] rightAlignments, @NotNull ComparisonMode mode, @NotNull DiffConfiguration config) {
		// Sized for the worst case of no common line; both arrays are trimmed to n at the end.
		final int[] leftRows = new int[left.size() + right.size()];
		final int[] rightRows = new int[leftRows.length];
		int n = 0;
		int l = 0;
		int r = 0;
		// Blocks are taken in list order with inclusive end indexes. Example: left a,b,c and right
		// a,x,c with block (1,1,1,1) give rows (0,0), (1,-1), (-1,1), (2,2).
		for (SequenceBlock block : blocks != null ? blocks : List.<SequenceBlock>of()) {
			for (; l < block.leftFrom(); n++) {
				leftRows[n] = l++;
				rightRows[n] = r++;
			}
			for (; l <= block.leftTo(); n++) {
				leftRows[n] = l++;
				rightRows[n] = -1;
			}
			for (; r <= block.rightTo(); n++) {
				leftRows[n] = -1;
				rightRows[n] = r++;
			}
		}
		// A null list skips this pairing, so the next two loops list every left line and then
		// every right line. An empty list still pairs lines, so two equal two-line files give rows
		// (0,0) and (1,1).
		for (; blocks != null && l < left.size(); n++) {
			leftRows[n] = l++;
			rightRows[n] = r++;
		}
		for (; l < left.size(); n++) {
			leftRows[n] = l++;
			rightRows[n] = -1;
		}
		for (; r < right.size(); n++) {
			leftRows[n] = -1;
			rightRows[n] = r++;
		}
		return new DiffResult(left, right, leftTokens, rightTokens, leftAlignments, rightAlignments, mode, config, Arrays.copyOf(leftRows, n), Arrays.copyOf(rightRows, n));
	}

	@NotNull
	public static DiffResult reconfigure(@NotNull DiffResult model, @NotNull DiffConfiguration config) {
		return new DiffResult(model.left, model.right, model.leftTokens, model.rightTokens, model.leftAlignments, model.rightAlignments, model.mode, config, model.leftRows, model.rightRows);
	}

	@NotNull
	public LineSequence sequenceOf(@NotNull Side side) {
		return side.isLeft() ? left : right;
	}

	/** The rows of the side, in order. */
	@NotNull
	public SideLines linesOf(@NotNull Side side) {
		final int[] sideRows = side.isLeft() ? leftRows : rightRows;
		// Keeps the row indexes where this side has a line, so the other side's one-sided rows are
		// left out.
		return new SideLines(this, side, java.util.stream.IntStream.range(0, sideRows.length).filter(i -> sideRows[i] >= 0).toArray());
	}

	/** All rows. */
	@NotNull
	public SideLines commonLines() {
		return new SideLines(this, null, java.util.stream.IntStream.range(0, leftRows.length).toArray());
	}

	@NotNull
	public DiffConfiguration config() {
		return config;
	}

	/** The line of the side shown at line {@code index} of the side's projection (they are the same). */
	public int lineAt(int index, @NotNull Side side) {
		return index;
	}

	@NotNull
	public String textAt(int line, @NotNull Side side) {
		return sequenceOf(side).getLine(line);
	}
}
