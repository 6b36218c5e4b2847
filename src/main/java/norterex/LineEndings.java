package norterex;

public final class LineEndings {
	private LineEndings() {
	}

	/** The line's terminator: "\r\n", "\n", "\r" or "". */
	public static String terminator(String line) {
		return line.endsWith("\r\n") ? "\r\n" : line.endsWith("\n") ? "\n" : line.endsWith("\r") ? "\r" : "";
	}
}
