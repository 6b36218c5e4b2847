/*
 * Null-propagating map: applies the function only to a non-null value, otherwise returns null.
 */
package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public final class BranchResolver {
	private BranchResolver() {
	}

	public static <T, R> @Nullable R map(@Nullable T value, Function<? super T, ? extends R> function) {
		return value != null ? function.apply(value) : null;
	}
}
