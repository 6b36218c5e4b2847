package norterex;

/** What changed in a repository. */
public enum ChangeType {
	ALL
}
