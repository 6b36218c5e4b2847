/*
 * Offers only Myers, which reports no progress and gives a Limits built with zero; same compares
 * by identity, so two nulls count as equal.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The line diff algorithm (java-diff-utils' Myers). */
public enum Algorithm {
	MYERS;

	@NotNull
	public Progress getProgress() {
		return Progress.NONE;
	}

	@NotNull
	public Limits getLimits() {
		return new Limits(0);
	}

	public static boolean same(@Nullable Algorithm a, @Nullable Algorithm b) {
		return a == b;
	}
}
