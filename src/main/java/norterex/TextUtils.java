package norterex;

import org.jetbrains.annotations.Nullable;

public final class TextUtils {
	private TextUtils() {
	}

	/** Removes the given characters from the start and/or the end of the text. */
	public static String strip(String text, String chars, boolean leading, boolean trailing) {
		int start = 0;
		int end = text.length();
		while (leading && start < end && chars.indexOf(text.charAt(start)) >= 0) {
			start++;
		}
		while (trailing && end > start && chars.indexOf(text.charAt(end - 1)) >= 0) {
			end--;
		}
		return text.substring(start, end);
	}

	public static @Nullable String nonBlankOrNull(@Nullable String text) {
		return text == null || text.isBlank() ? null : text;
	}
}
