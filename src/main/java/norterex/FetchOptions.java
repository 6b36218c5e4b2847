/*
 * Carries a cancel token; checkCancelled turns a requested cancel into a GitHubException with the
 * message Cancelled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public record FetchOptions(@NotNull CancelToken cancelToken) {
	public void checkCancelled() throws GitHubException {
		if (cancelToken.isCancelled()) throw new GitHubException("Cancelled");
	}
}
