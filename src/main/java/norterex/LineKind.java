package norterex;

/** A view line shows a text line or a meta line (a fold of hidden lines). */
public enum LineKind {
	/**
	 * Meta lines stand for folded hidden lines, not text of the file.
	 */
	text, meta
}
