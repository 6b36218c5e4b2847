/*
 * Creates a new named Logger on each call; instances are not cached.
 */
package norterex;

public final class LoggerFactory {
	private LoggerFactory() {
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}
}
