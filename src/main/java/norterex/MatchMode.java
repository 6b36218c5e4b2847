/*
 * Turns a search pattern into a case-insensitive substring test.
 */
package norterex;

import java.util.Locale;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public enum MatchMode {
	/** The text contains the pattern, ignoring case. */
	DEFAULT;

	public @NotNull Predicate<String> createPattern(@NotNull String pattern) {
		// The pattern is lowered once with the root locale and each text is lowered the same way,
		// so an empty pattern matches every text.
		final String lower = pattern.toLowerCase(Locale.ROOT);
		return text -> text.toLowerCase(Locale.ROOT).contains(lower);
	}
}
