/*
 * Offers mapOrDefault, which calls the function only on a non-null value and otherwise returns the
 * fallback as given.
 */
package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Null helpers. */
public final class Nulls {
	private Nulls() {
	}

	public static <T, R> R mapOrDefault(@Nullable T value, @NotNull Function<T, R> function, R fallback) {
		return value != null ? function.apply(value) : fallback;
	}
}
