/*
 * Builds a regex for pull and merge request refs and reads the request number from a matching ref
 * name.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Recognizes the fetched pull/merge request refs (refs/pull/N/head, refs/merge-requests/N/head). */
public record RecordFilter(@NotNull Pattern pattern) {
	public static @NotNull RecordFilter of(@NotNull RefIndex index, boolean all) {
		// With all, any word-only last segment matches, e.g. refs/pull/7/merge; otherwise only
		// head.
		return new RecordFilter(Pattern.compile("refs/(?:pull|merge-requests)/(\\d+)/" + (all ? "\\w+" : "head")));
	}

	public @Nullable Long changeId(@NotNull GitRef ref) {
		final Matcher matcher = pattern.matcher(ref.getName());
		// matches() requires the whole name to fit, so refs/pull/42/head gives 42 and anything
		// else gives null.
		return matcher.matches() ? Long.valueOf(matcher.group(1)) : null;
	}
}
