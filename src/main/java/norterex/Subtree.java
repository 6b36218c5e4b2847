package norterex;

import java.util.Set;

/** The subtree prefixes whose split history holds a commit; {@link #DEFAULT} for the main line. */
public record Subtree(Set<ObjectType> prefixes) {
	public static final Subtree DEFAULT = new Subtree(Set.of());

	public Set<ObjectType> getPrefixes() {
		return prefixes;
	}
}
