package norterex;

/** Developer notes, written to the debug log. */
public final class DebugLog {
	private static final Logger log = LoggerFactory.getLogger("norterex.debug");

	private DebugLog() {
	}

	public static void print(String text) {
		log.debug(text);
	}

	public static void note(String text) {
		log.debug(text);
	}
}
