/*
 * Checked exception wrapping the cause of a cancelled operation.
 */
package norterex;

public class CancelledException extends Exception {
	public CancelledException(Throwable cause) {
		super(cause);
	}
}
