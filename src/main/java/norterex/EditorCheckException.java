/*
 * A checked exception that carries only a message text for its caller.
 */
package norterex;

public class EditorCheckException extends Exception {
	public EditorCheckException(String message) {
		super(message);
	}
}
