package norterex;

import org.jetbrains.annotations.NotNull;

/** What the local repository knows of a pull request: its fetched ref and its line counts. */
public record ChangeRecord(long key, @NotNull GitRef ref, int added, int removed) {
	public int getAdded() {
		return added;
	}

	public int getRemoved() {
		return removed;
	}
}
