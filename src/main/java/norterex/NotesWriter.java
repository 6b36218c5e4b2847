package norterex;

import org.jetbrains.annotations.NotNull;

/** Writes git notes through {@link NotesCommand}. */
public final class NotesWriter {
	private final RepositoryHandle repository;

	NotesWriter(@NotNull RepositoryHandle repository) {
		this.repository = repository;
	}

	/** With force (REPLACE) an existing note is overwritten. */
	public void addNote(@NotNull ObjectType ref, @NotNull CommitId commit, @NotNull String text, boolean force, @NotNull NoteMergeMode mode) throws GitHubException {
		final GitContext context = repository.getContext();
		new NotesCommand(context, context.getConfig()).addNote(ref, commit, text, force, line -> {});
	}
}
