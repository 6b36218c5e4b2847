/*
 * Keys a commit by its id string for lookups.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public record RunMapper(@NotNull CommitId commit) {
	public @NotNull String getKey() {
		return commit.id();
	}
}
