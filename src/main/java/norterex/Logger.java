/*
 * Wraps a System.Logger and maps debug, info, warn and error onto its DEBUG, INFO, WARNING and
 * ERROR levels.
 */
package norterex;

import java.util.function.Supplier;

/** The program's logger, a thin layer over {@link System.Logger}. */
public final class Logger {
	private final System.Logger log;

	Logger(String name) {
		log = System.getLogger(name);
	}

	/**
	 * Lets callers skip building costly debug text when DEBUG is off.
	 */
	public boolean isDebugEnabled() {
		return log.isLoggable(System.Logger.Level.DEBUG);
	}

	public void debug(String message) {
		log.log(System.Logger.Level.DEBUG, message);
	}

	/**
	 * The supplier is called only when DEBUG is loggable.
	 */
	public void debug(Supplier<String> message) {
		log.log(System.Logger.Level.DEBUG, message);
	}

	public void debug(String message, Throwable e) {
		log.log(System.Logger.Level.DEBUG, message, e);
	}

	public void info(String message) {
		log.log(System.Logger.Level.INFO, message);
	}

	public void warn(String message) {
		log.log(System.Logger.Level.WARNING, message);
	}

	public void error(String message) {
		log.log(System.Logger.Level.ERROR, message);
	}
}
