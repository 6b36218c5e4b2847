/*
 * Holds, as final package-visible fields, the per-row kinds, line numbers, maps, texts and
 * metadata of a diff's unified view. It also holds the view's blocks, changed blocks, highlights
 * and the diff model, and only stores these values.
 */
package norterex;

import java.util.List;

/** The unified view of a diff: all rows, changed blocks as removed then added lines. */
public class MetaLayout {
	final LineKind[] kinds;
	final int[] lineNumbers;
	final int[] lineMap;
	final int[] seqIndex;
	final String[] texts;
	final Object[] metas;
	final List<SideBlock> blocks;
	final List<SideBlock> changedBlocks;
	final Highlights highlights;
	final DiffResult model;

	/**
	 * The arrays and lists are stored as given, without copying, so callers must not change them
	 * afterwards.
	 */
	MetaLayout(LineKind[] kinds, int[] lineNumbers, int[] lineMap, int[] seqIndex, String[] texts, Object[] metas, List<SideBlock> blocks, List<SideBlock> changedBlocks,
			Highlights highlights, DiffResult model) {
		this.kinds = kinds;
		this.lineNumbers = lineNumbers;
		this.lineMap = lineMap;
		this.seqIndex = seqIndex;
		this.texts = texts;
		this.metas = metas;
		this.blocks = blocks;
		this.changedBlocks = changedBlocks;
		this.highlights = highlights;
		this.model = model;
	}
}
