package norterex;

import org.jetbrains.annotations.Nullable;

/** Checks that hold whether or not assertions are enabled; a failure is an {@link AppException}. */
public final class Assertions {
	private Assertions() {
	}

	public static void assertTrue(boolean condition) {
		if (!condition) {
			// Thrown whether or not the JVM enables assert statements.
			throw new AppException("Assertion failed");
		}
	}

	public static <T> T notNull(@Nullable T value) {
		return require(value, "Unexpected null");
	}

	/**
	 * Returns the value, so the check can sit inside an expression.
	 */
	public static <T> T require(@Nullable T value, String message) {
		if (value == null) {
			throw new AppException(message);
		}
		return value;
	}
}
