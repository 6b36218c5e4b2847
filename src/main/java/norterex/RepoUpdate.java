package norterex;

import org.jetbrains.annotations.NotNull;

/** Brings the repository's model and its windows up to date after a command changed it. */
public final class RepoUpdate {
	private final Repository repository;

	private RepoUpdate(Repository repository) {
		this.repository = repository;
	}

	public static @NotNull RepoUpdate create(@NotNull GitContext context, @NotNull Repository repository, @NotNull ConfigStore settings) {
		return new RepoUpdate(repository);
	}

	public void run(@NotNull OutputHandler out, @NotNull ProcessOptions options) {
		repository.refresh();
		RepositoryChangeEvents.fire(repository, ChangeType.ALL);
		RepositoryChangeEvents.flush();
	}
}
