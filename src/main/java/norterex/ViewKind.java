package norterex;

/** The views of a repository window that actions apply to. */
public enum ViewKind {
	history, refs
}
