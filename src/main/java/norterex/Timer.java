/*
 * Measures wall-clock milliseconds since it was created and between laps, and logs a duration at
 * debug level.
 */
package norterex;

final class Timer {
	private final long start = System.currentTimeMillis();
	private long last = start;

	/** Milliseconds since the previous lap (or the start). */
	long lap() {
		final long now = System.currentTimeMillis();
		// The first lap counts from construction, since last starts at start.
		final long lap = now - last;
		last = now;
		return lap;
	}

	long getElapsed() {
		return System.currentTimeMillis() - start;
	}

	static void logDuration(long millis, String what, Logger log) {
		log.debug(millis + "ms " + what);
	}
}
