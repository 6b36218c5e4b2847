package norterex;

/** A commit's place in the push range: unreachable from HEAD, in it, or reachable but outside it. */
public enum Mark {
	NONE, SINGLE, MULTIPLE, EXCLUDED
}
