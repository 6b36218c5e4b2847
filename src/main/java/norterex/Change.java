package norterex;

import org.jetbrains.annotations.NotNull;

/** A pull (merge) request: number, title, web address, state, source branch, base and head commits. */
public class Change {
	final long number;
	final String title;
	final String url;
	final boolean closed;
	final String source;
	final CommitId base;
	final CommitId head;

	public Change(long number, @NotNull String title, @NotNull String url, boolean closed, @NotNull String source,
	              @NotNull CommitId base, @NotNull CommitId head) {
		this.number = number;
		this.title = title;
		this.url = url;
		this.closed = closed;
		this.source = source;
		this.base = base;
		this.head = head;
	}

	public @NotNull Object label() {
		return "#" + number + " " + title;
	}

	public long id() {
		return number;
	}

	public @NotNull String title() {
		return title;
	}

	public @NotNull String name() {
		return url;
	}

	public static boolean isClosed(@NotNull Change change) {
		return change.closed;
	}

	/** The head commit, merged into the base. */
	public @NotNull End target() {
		return new End(new Commit(head), number, source);
	}

	/** The base commit, with the number and the source branch. */
	public @NotNull End pullRequest() {
		return new End(new Commit(base), number, source);
	}

	public record Commit(@NotNull CommitId id) {
	}

	public record End(@NotNull Commit commit, long number, @NotNull String source) {
	}
}
