/*
 * Holds the selected commits as an unmodifiable copy in a volatile field, so another thread reads
 * either the old list or the new one whole.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The commits selected in a repository's history. */
public final class CommitSelection {
	private volatile List<CommitInfo> commits = List.of();

	public boolean hasCommits() {
		return !commits.isEmpty();
	}

	public @NotNull List<CommitInfo> getCommits() {
		return commits;
	}

	public void setCommits(@NotNull List<CommitInfo> commits) {
		this.commits = List.copyOf(commits);
	}
}
