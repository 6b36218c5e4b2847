package norterex;

import org.jetbrains.annotations.Nullable;

/** Checks that hold whether or not assertions are enabled; a failure is an {@link AppException}. */
public final class Assertions {
	private Assertions() {
	}

	public static void check(boolean condition) {
		if (!condition) {
			throw new AppException("Assertion failed");
		}
	}

	public static void assertTrue(boolean condition) {
		check(condition);
	}

	public static <T> T notNull(@Nullable T value) {
		return require(value, "Unexpected null");
	}

	public static <T> T nonNull(@Nullable T value) {
		return notNull(value);
	}

	public static <T> T assertNotNull(@Nullable T value) {
		return notNull(value);
	}

	public static <T> T checkNotNull(@Nullable T value) {
		return notNull(value);
	}

	public static <T> T require(@Nullable T value, String message) {
		if (value == null) {
			throw new AppException(message);
		}
		return value;
	}
}
