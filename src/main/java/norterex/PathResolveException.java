/*
 * A GitHubException built from a message alone.
 */
package norterex;

public class PathResolveException extends GitHubException {
	public PathResolveException(String message) {
		super(message);
	}
}
