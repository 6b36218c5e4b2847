/*
 * An ask target with one entry for each given commit, in list order.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public record MultiCommitTarget(@NotNull List<CommitInfo> commits) implements AskTarget {
	@Override
	public @NotNull List<CommitEntry> getEntries() {
		return commits.stream().map(CommitEntry::of).toList();
	}

	@Override
	public String toString() {
		// The fixed label shown for this target.
		return "Each commit";
	}
}
