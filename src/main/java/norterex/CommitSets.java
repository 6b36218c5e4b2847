/*
 * Lists, through git rev-list, up to 1000 commits reachable from the given commit, counting the
 * commit itself, and returns their ids as a set.
 */
package norterex;

import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class CommitSets {
	private CommitSets() {
	}

	/** The commit and its ancestors (the latest thousand). */
	public static @NotNull Set<CommitId> collect(@NotNull CommitInfo commit, boolean all, @NotNull RepositoryHandle repository) throws GitHubException {
		final GitContext context = repository.getContext();
		return context.getSettings().run(context.getRepo().getPath(), 0, "rev-list", "--max-count=1000", commit.getId().getId())
				.stream().map(CommitId::of).collect(Collectors.toSet());
	}
}
