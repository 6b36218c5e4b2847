package norterex;

/** What the user may change of a commit's refs. */
public enum RefAccess {
	FULL, PARTIAL, NONE
}
