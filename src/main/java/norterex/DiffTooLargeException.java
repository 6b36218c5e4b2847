/*
 * A GitHubException whose message always reports that a diff is too large.
 */
package norterex;

public class DiffTooLargeException extends GitHubException {
	public DiffTooLargeException() {
		super("The diff is too large.");
	}
}
