/*
 * An account failure, carrying only a message, of the GitHub error type.
 */
package norterex;

public class AccountException extends GitHubException {
	public AccountException(String message) {
		super(message);
	}
}
