/*
 * Static comparators: strings case-insensitively with an exact tiebreak, so "a" sorts before "B"
 * and "B" before "b"; booleans true first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CompareUtil {
	private CompareUtil() {
	}

	/** Ignoring case first, then exactly. */
	public static int compare(@NotNull String a, @NotNull String b) {
		final int c = a.compareToIgnoreCase(b);
		return c != 0 ? c : a.compareTo(b);
	}

	/** True first. */
	public static int compare(boolean a, boolean b) {
		return a == b ? 0 : a ? -1 : 1;
	}
}
