package norterex;

import org.jetbrains.annotations.NotNull;

/** A note's text: a title line, a blank line, the body. */
public final class NoteText {
	private final String body;
	private String title = "";

	private NoteText(String body) {
		this.body = body;
	}

	public static @NotNull NoteText of(@NotNull String body) {
		return new NoteText(body);
	}

	public @NotNull NoteText withTitle(@NotNull String title) {
		this.title = title;
		return this;
	}

	public @NotNull String build() {
		return title + "\n\n" + body;
	}
}
