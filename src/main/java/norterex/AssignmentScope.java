package norterex;

/** Which pull requests the history panel shows. */
public enum AssignmentScope {
	NONE, ALL, MINE, MINE_AND_UNASSIGNED
}
