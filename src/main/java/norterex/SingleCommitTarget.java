/*
 * A target made of one commit, giving a one-entry list.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record SingleCommitTarget(@NotNull CommitInfo commit) implements AskTarget {
	/**
	 * The commit set is dropped, and only the commit is kept.
	 */
	public SingleCommitTarget(@NotNull CommitInfo commit, @Nullable List<CommitId> commitSet) {
		this(commit);
	}

	@Override
	public @NotNull List<CommitEntry> getEntries() {
		return List.of(CommitEntry.of(commit));
	}

	@Override
	public String toString() {
		return "The commit";
	}
}
