package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Some rows of a {@link DiffResult}: those of one side, or all (side null). */
public final class SideLines {
	private static final Object[] NO_METAS = new Object[0];

	private final DiffResult model;
	@Nullable
	private final Side side;
	private final int[] rows;

	SideLines(@NotNull DiffResult model, @Nullable Side side, int[] rows) {
		this.model = model;
		this.side = side;
		this.rows = rows;
	}

	public int lineCount() {
		return rows.length;
	}

	public int leftCount() {
		return model.sequenceOf(Side.LEFT).size();
	}

	public int rightCount() {
		return model.sequenceOf(Side.RIGHT).size();
	}

	/** The row of the unified model. */
	public int lineNumberAt(int index) {
		return rows[index];
	}

	public Object[] metaAt(int index) {
		return NO_METAS;
	}

	/** The text of this projection's side (the left one for a common row of all rows). */
	public String textAt(int index) {
		return side != Side.RIGHT && leftIndex(index) >= 0 ? model.textAt(leftIndex(index), Side.LEFT) : model.textAt(rightIndex(index), Side.RIGHT);
	}

	public int leftIndex(int index) {
		return model.leftRows[rows[index]];
	}

	public int rightIndex(int index) {
		return model.rightRows[rows[index]];
	}
}
