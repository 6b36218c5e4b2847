/*
 * Holds two ref sets that are stored as given. A ref matches when either set contains it. Two
 * filters are equivalent only when their primary and secondary sets are each equal, so moving a
 * ref between the sets makes them differ.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The refs whose containment a propagation reports (e.g. branches and tags). */
public final class Filter {
	private final Set<GitRef> primary;
	private final Set<GitRef> secondary;

	public Filter(@NotNull Set<GitRef> primary, @NotNull Set<GitRef> secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	public @NotNull Set<GitRef> getPrimary() {
		return primary;
	}

	public @NotNull Set<GitRef> getSecondary() {
		return secondary;
	}

	public static boolean matches(@NotNull GitRef ref, @NotNull Filter filter) {
		return filter.primary.contains(ref) || filter.secondary.contains(ref);
	}

	public static boolean equivalent(@NotNull Filter a, @NotNull Filter b) {
		return a.primary.equals(b.primary) && a.secondary.equals(b.secondary);
	}
}
