package norterex;

/** User-visible texts; English is the only language, so a text is its own translation. */
final class Messages {
	static String translate(String text) {
		return text;
	}
}
