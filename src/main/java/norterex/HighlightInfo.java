package norterex;

/** Where a highlight is: its view line, its model line and its length in lines. */
public class HighlightInfo {
	final int viewLine;
	final int line;
	final int length;

	/**
	 * Stored as given, with no range checks.
	 */
	HighlightInfo(int viewLine, int line, int length) {
		this.viewLine = viewLine;
		this.line = line;
		this.length = length;
	}
}
