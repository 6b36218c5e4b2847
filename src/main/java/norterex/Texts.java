package norterex;

/** User-visible texts (the program is not translated: a text is its own translation). */
public final class Texts {
	private Texts() {
	}

	public static String get(String text) {
		return text;
	}

	public static String ellipsize(String text) {
		return text.endsWith("\u2026") ? text : text + "\u2026";
	}

	public static String getCloseLabel() {
		return "Close";
	}
}
