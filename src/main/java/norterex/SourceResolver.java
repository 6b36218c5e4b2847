/*
 * Returns the first argument unless it is null, else the second, which may itself be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class SourceResolver {
	private SourceResolver() {
	}

	public static <T> @Nullable T firstNonNull(@Nullable T first, @Nullable T second) {
		return first != null ? first : second;
	}
}
