package norterex;

/** Folding edits of the unchanged lines of a diff layout. */
public enum Edit {
	/**
	 * Expand shows folded unchanged lines; collapse folds them again.
	 */
	EXPAND, COLLAPSE
}
