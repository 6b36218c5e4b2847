package norterex;

import org.eclipse.swt.program.Program;

/** The user log: what the program did on the user's behalf. */
public final class Log {
	private static final Logger log = LoggerFactory.getLogger("norterex.log");

	private Log() {
	}

	public static void write(String text) {
		log.info(text);
	}

	public static void openUrl(String url) {
		write("Opening " + url);
		if (!Program.launch(url)) {
			log.warn("No program to open " + url);
		}
	}
}
