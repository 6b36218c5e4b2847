package norterex;

import org.jetbrains.annotations.NotNull;

/** How lines are compared. */
public enum ComparisonMode {
	None, IgnoreWhitespace;

	/** The form of the line that is compared. */
	@NotNull
	String key(@NotNull String line) {
		return this == IgnoreWhitespace ? line.replaceAll("\\s+", "") : line;
	}
}
