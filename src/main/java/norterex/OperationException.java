/*
 * Wraps a failure cause, reusing the cause's message as its own message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting operation failed. */
public class OperationException extends Exception {
	public OperationException(@NotNull Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
