package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository opened for background work: git runs in it, diffs and notes come from it. */
public final class ClientEnvironment implements AutoCloseable {
	private final Repository repository;

	public ClientEnvironment(@NotNull Repository repository) {
		this.repository = repository;
	}

	public @NotNull ClientEnvironment getClient() {
		return this;
	}

	public @NotNull RepositoryHandle getRepository() {
		return repository;
	}

	public @NotNull GitContext getDiffSource() {
		return repository.getContext();
	}

	public @NotNull NotesWriter getNotesWriter() {
		return new NotesWriter(repository);
	}

	/** Nothing stays open: every git command is its own process. */
	@Override
	public void close() {
	}
}
