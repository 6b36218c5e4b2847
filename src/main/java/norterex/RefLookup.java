package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The refs of a repository and the commits they point at, as read when the lookup was made. */
public final class RefLookup {
	final Repository repository;
	private final Map<GitRef, CommitId> commits;

	private RefLookup(@NotNull Repository repository) throws GitHubException {
		this.repository = repository;
		this.commits = new RefIndex(repository).refs();
	}

	public static @NotNull RefLookup of(@NotNull Repository repository) throws GitHubException {
		return new RefLookup(repository);
	}

	public @Nullable CommitId commitOf(@NotNull GitRef ref) {
		return commits.get(ref);
	}

	public @NotNull RefLookup remote() {
		return this;
	}

	public @NotNull RefIndex index() {
		return new RefIndex(repository);
	}
}
