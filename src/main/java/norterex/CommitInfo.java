/*
 * Holds a commit id, its first parent and its message, read through git log, and turns web
 * addresses found in the message into references.
 */
package norterex;

import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit with its first parent and message. */
public record CommitInfo(@NotNull CommitId id, @Nullable CommitId parent, @NotNull String message) implements SelectedCommit {
	/**
	 * An address ends at whitespace, "<", ">", ")" or "]", so a link written as "(see ...)" stops
	 * before the ")".
	 */
	private static final Pattern URL = Pattern.compile("https?://[^\\s<>)\\]]+");

	/** Reads the commit with git. */
	public static @NotNull CommitInfo read(@NotNull RepositoryHandle repository, @NotNull CommitId id) throws GitHubException {
		final GitContext context = repository.getContext();
		// The format prints the id and the parent ids on the first line and the raw body after it;
		// for a merge line "a b c", b, the first parent, is kept.
		final List<String> lines = context.getSettings().run(context.getRepo().getPath(), 0, "log", "-1", "--format=%H %P%n%B", id.getId());
		final String[] ids = lines.getFirst().split(" ");
		return new CommitInfo(id, ids.length > 1 ? CommitId.of(ids[1]) : null, String.join("\n", lines.subList(1, lines.size())).strip());
	}

	public @NotNull CommitId getId() {
		return id;
	}

	public @NotNull String getMessage() {
		return message;
	}

	/** The web addresses in the message. */
	@Override
	public @NotNull List<UrlReference> getReferences() {
		return URL.matcher(message).results().map(match -> new UrlReference(match.group())).toList();
	}
}
