package norterex;

import org.jetbrains.annotations.NotNull;

/** One loaded side of a diff. */
public class SideSnapshot {
	/** Sides with more lines are shown but not compared. */
	static final int MAX_LINES = 100_000;

	final LineSequence lines;
	private final boolean binary;
	private final boolean bom;
	final boolean editable;
	final LineSeparator lineSeparator;

	public SideSnapshot(@NotNull LineSequence lines, boolean binary, boolean bom, boolean editable, @NotNull LineSeparator lineSeparator) {
		this.lines = lines;
		this.binary = binary;
		this.bom = bom;
		this.editable = editable;
		this.lineSeparator = lineSeparator;
	}

	@NotNull
	public LineSequence lines() {
		return lines;
	}

	public boolean isBinary() {
		return binary;
	}

	public boolean hasBom() {
		return bom;
	}

	/** True if the side has too many lines to be compared. */
	public boolean hasLineEndings() {
		return lines.size() > MAX_LINES;
	}
}
