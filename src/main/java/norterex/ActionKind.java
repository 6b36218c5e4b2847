package norterex;

/** What running an action does to the repository. */
public enum ActionKind {
	changing
}
