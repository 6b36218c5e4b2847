package norterex;

import org.jetbrains.annotations.NotNull;

/** Work on a repository's files without a git process. */
public abstract class RepositoryOperation {
	private final GitRepository repository;

	protected RepositoryOperation(@NotNull GitRepository repository) {
		this.repository = repository;
	}

	protected final @NotNull GitRepository getGitRepository() {
		return repository;
	}
}
