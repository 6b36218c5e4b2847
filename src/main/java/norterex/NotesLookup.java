/*
 * Builds, once per load, a map from each requested notes ref to the set of commits annotated under
 * it. It runs git notes list for every ref and keeps the text after the first space of each output
 * line as the commit id. hasNote then answers from that map without further git calls.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/** The commits that carry a note, per notes ref. */
public final class NotesLookup {
	private final Map<ObjectType, Set<CommitId>> notes;

	private NotesLookup(Map<ObjectType, Set<CommitId>> notes) {
		this.notes = notes;
	}

	public static @NotNull NotesLookup load(@NotNull RepositoryHandle repository, @NotNull Set<ObjectType> refs) throws GitHubException {
		final GitContext context = repository.getContext();
		final Map<ObjectType, Set<CommitId>> notes = new HashMap<>();
		for (ObjectType ref : refs) {
			// lines "<note blob> <commit>"
			notes.put(ref, context.getSettings().run(context.getRepo().getPath(), 0, "notes", "--ref=" + ref.getName(), "list")
					.stream().map(line -> CommitId.of(line.substring(line.indexOf(' ') + 1))).collect(Collectors.toSet()));
		}
		return new NotesLookup(notes);
	}

	public boolean hasNote(@NotNull ObjectType ref, @NotNull CommitId commit) {
		// Only refs passed to load have an entry in the map; any other ref finds none here.
		return notes.get(ref).contains(commit);
	}
}
