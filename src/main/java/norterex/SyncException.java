/*
 * Unchecked error whose message is the code, a line break, then the details.
 */
package norterex;

public class SyncException extends RuntimeException {
	public SyncException(String code, String details) {
		super(code + "\n" + details);
	}
}
