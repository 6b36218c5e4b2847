/*
 * Sleeps for a fractional number of seconds, and restores the interrupt flag if interrupted.
 */
package norterex;

public final class ThreadUtil {
	public static void sleepSeconds(double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
