package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** One side of the computed diff view. */
public class SideContents implements SideView {
	final LineKind[] kinds;
	/** Row of each view line, -1 on meta lines. */
	final int[] lineNumbers;
	/** View line -> line of the side, -1 on a fold line. */
	final int[] lineCounts;
	final int[] seqIndex;
	final String[] texts;
	final Object[] metas;
	/** Changed blocks by view line. */
	final Multimap<Integer, Block> changes;
	final boolean annotated;
	final Side side;
	final List<Block> blocks;
	final Highlights highlights;
	final DiffResult model;

	SideContents(LineKind[] kinds, int[] lineNumbers, int[] lineCounts, int[] seqIndex, String[] texts, Object[] metas, Multimap<Integer, Block> changes, boolean annotated, Side side,
			List<Block> blocks, Highlights highlights, DiffResult model) {
		this.kinds = kinds;
		this.lineNumbers = lineNumbers;
		this.lineCounts = lineCounts;
		this.seqIndex = seqIndex;
		this.texts = texts;
		this.metas = metas;
		this.changes = changes;
		this.annotated = annotated;
		this.side = side;
		this.blocks = blocks;
		this.highlights = highlights;
		this.model = model;
	}

	@NotNull
	@Override
	public String getText() {
		return String.join("", texts);
	}
}
