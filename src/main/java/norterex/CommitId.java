/*
 * Wraps a commit id string as a value record that is ordered and printed by that string; getHash
 * and getId both return it unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit's 40-hex id. */
public record CommitId(@NotNull String id) implements Comparable<CommitId> {
	public static @NotNull CommitId of(@NotNull String id) {
		return new CommitId(id);
	}

	public @NotNull String getHash() {
		return id;
	}

	public @NotNull String getId() {
		return id;
	}

	@Override public int compareTo(@NotNull CommitId o) {
		return id.compareTo(o.id);
	}

	@Override public @NotNull String toString() {
		return id;
	}
}
