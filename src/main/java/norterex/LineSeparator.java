package norterex;

import org.jetbrains.annotations.Nullable;

/** The line separator of a text: none, one kind, or several kinds (mixed). */
public enum LineSeparator {
	NONE(null), LF("\n"), CRLF("\r\n"), CR("\r"), MIXED(null);

	@Nullable
	private final String text;

	LineSeparator(@Nullable String text) {
		this.text = text;
	}

	/** Null if no single separator is known. */
	@Nullable
	public LineSeparatorWriter supplyLineSeparatorWriter() {
		return text != null ? new LineSeparatorWriter(text) : null;
	}

	public static boolean hasTerminator(String line) {
		return !LineEndings.terminator(line).isEmpty();
	}

	static LineSeparator of(String terminator) {
		return terminator.equals("\n") ? LF : terminator.equals("\r\n") ? CRLF : CR;
	}
}
