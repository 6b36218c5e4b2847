/*
 * Wraps a list of lines with a binary flag and passes the list through as given.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The lines of a text, each with its terminator; a binary text keeps its flag. */
public final class LineSequence {
	private final List<String> lines;
	private final boolean binary;

	LineSequence(@NotNull List<String> lines, boolean binary) {
		this.lines = lines;
		this.binary = binary;
	}

	@NotNull
	public static LineSequence of(@NotNull LineSequence lines) {
		return lines;
	}

	public int size() {
		return lines.size();
	}

	@NotNull
	public String getLine(int index) {
		return lines.get(index);
	}

	public boolean isBinary() {
		return binary;
	}

	@NotNull
	public List<String> asList() {
		// The backing list itself, so a change made through it changes this sequence and its hash.
		return lines;
	}

	@Override
	public boolean equals(Object o) {
		// Equality needs the same lines and the same binary flag; hashCode uses only the lines,
		// which stays consistent because equal sequences have equal lists.
		return o instanceof LineSequence other && binary == other.binary && lines.equals(other.lines);
	}

	@Override
	public int hashCode() {
		return lines.hashCode();
	}
}
