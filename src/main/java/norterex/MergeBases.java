package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MergeBases {
	/** All best common ancestors of two commits; none for unrelated ones. */
	public static @NotNull List<CommitId> findMergeBases(@NotNull CommitId a, @NotNull CommitId b, @NotNull RepositoryRoot root, @NotNull ProcessOptions options) throws GitHubException {
		return GitEnvironment.DEFAULT.run(root.getPath(), 1, "merge-base", "--all", a.getId(), b.getId()).stream().map(CommitId::of).toList();
	}
}
