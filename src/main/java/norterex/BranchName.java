package norterex;

import org.jetbrains.annotations.NotNull;

/** A user's login on a hosting site. */
public record BranchName(@NotNull String name) {
	@Override
	public String toString() {
		return name;
	}
}
