package norterex;

/** Where labels are painted; colors may differ per layout. */
public enum Layout {
	/**
	 * The only layout, so any per-layout colors have a single case.
	 */
	LIST
}
