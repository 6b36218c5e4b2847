package norterex;

import org.jetbrains.annotations.Nullable;

/** The view lines built from some rows of a diff: text lines and fold lines, with the maps between lines and view lines. */
final class SideLayout {
	final int count;
	final LineKind[] kinds;
	final int[] lineNumbers;
	/** View line -> line of the rows, -1 on a fold line. */
	final int[] lineMap;
	/** Line of the rows -> view line. */
	final int[] seqIndex;
	final String[] texts;
	final Object[] metas;
	/** Left line -> view line, or null. */
	@Nullable
	final int[] leftIndex;
	/** Right line -> view line, or null. */
	@Nullable
	final int[] rightMap;
	@Nullable
	final Highlights highlights;

	SideLayout(int count, LineKind[] kinds, int[] lineNumbers, int[] lineMap, int[] seqIndex, String[] texts, Object[] metas, @Nullable int[] leftIndex, @Nullable int[] rightMap,
			@Nullable Highlights highlights) {
		this.count = count;
		this.kinds = kinds;
		this.lineNumbers = lineNumbers;
		this.lineMap = lineMap;
		this.seqIndex = seqIndex;
		this.texts = texts;
		this.metas = metas;
		this.leftIndex = leftIndex;
		this.rightMap = rightMap;
		this.highlights = highlights;
	}
}
