/*
 * Wraps a repository so that maps and sets treat two keys as equal when their repository paths are
 * equal.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository as a key: equal when the working tree is the same. */
public final class RepoKey {
	private final Repository repository;

	private RepoKey(@NotNull Repository repository) {
		this.repository = repository;
	}

	public static @NotNull RepoKey of(@NotNull Repository repository) {
		return new RepoKey(repository);
	}

	public @NotNull Repository getRepository() {
		return repository;
	}

	public @NotNull RepositoryRoot getRoot() {
		return repository.getRepoRoot();
	}

	@Override
	public boolean equals(Object o) {
		// equals and hashCode both use the path, so equal keys hash alike.
		return o instanceof RepoKey k && repository.path().equals(k.repository.path());
	}

	@Override
	public int hashCode() {
		return repository.path().hashCode();
	}

	@Override
	public String toString() {
		return repository.path().toString();
	}
}
