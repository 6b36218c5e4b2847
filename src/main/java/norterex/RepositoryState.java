package norterex;

/** What the work tree is in the middle of. */
public enum RepositoryState {
	NORMAL, MERGING, REBASING, CHERRY_PICKING, REVERTING
}
