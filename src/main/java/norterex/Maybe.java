/*
 * Holds a value that may be null. map applies a function only to a present value and wraps the
 * result, so a null passes through a chain of maps untouched.
 */
package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A value that may be null, mapped only when present. */
public final class Maybe<T> {
	private final @Nullable T value;

	private Maybe(@Nullable T value) {
		this.value = value;
	}

	public static <T> @NotNull Maybe<T> of(@Nullable T value) {
		return new Maybe<>(value);
	}

	public <R> @NotNull Maybe<R> map(@NotNull Function<? super T, ? extends R> function) {
		// A function that returns null also gives an empty Maybe.
		return new Maybe<>(value != null ? function.apply(value) : null);
	}

	public @Nullable T get() {
		return value;
	}

	/**
	 * Same as get.
	 */
	public @Nullable T unwrap() {
		return value;
	}
}
