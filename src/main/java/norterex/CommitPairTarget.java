/*
 * Describes the diff between two commits as one CommitEntry, with the newer commit as the commit
 * and the older one as its base, and keeps an abbreviated range text for toString.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The diff from the older to the newer of two commits. */
public final class CommitPairTarget implements AskTarget {
	private final CommitEntry entry;
	final String commitRange;

	private CommitPairTarget(CommitInfo older, CommitInfo newer) {
		entry = new CommitEntry(newer, older);
		commitRange = Settings.formatCommitId(older.getId()) + ".." + Settings.formatCommitId(newer.getId());
	}

	/** The pair ordered by ancestry. */
	public static @NotNull CommitPairTarget create(@NotNull CommitInfo first, @NotNull CommitInfo second, @NotNull RepositoryHandle repository) throws GitHubException {
		final GitContext context = repository.getContext();
		// "first..second" lists commits reachable from second but not from first; empty output
		// means second is an ancestor of first or the same commit, so second is taken as the older
		// one.
		final boolean secondIsOlder = context.getSettings().run(context.getRepo().getPath(), 0, "rev-list", "-n", "1", first.getId().getId() + ".." + second.getId().getId()).isEmpty();
		return secondIsOlder ? new CommitPairTarget(second, first) : new CommitPairTarget(first, second);
	}

	@Override
	public @NotNull List<CommitEntry> getEntries() {
		return List.of(entry);
	}

	@Override
	public String toString() {
		return "The range " + commitRange;
	}
}
