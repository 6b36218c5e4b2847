/*
 * Makes carriage returns, newlines and tabs visible as backslash escapes, e.g. a newline becomes
 * backslash-n.
 */
package norterex;

public final class TextEscaper {
	private TextEscaper() {
	}

	public static String escape(String text) {
		return text.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
	}
}
