package norterex;

/** The system shell that passes command lines on. */
public final class Shell {
	/** Whether quotes in arguments must be escaped (on Windows, where arguments go through one command line). */
	public static boolean needsQuoteEscape() {
		return System.getProperty("os.name").startsWith("Windows");
	}
}
