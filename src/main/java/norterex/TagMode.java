package norterex;

/** Which tags a fetch brings: git's default (those on fetched commits), all or none. */
public enum TagMode {
	DEFAULT, ALL, NONE
}
