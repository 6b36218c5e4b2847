/*
 * Carries a user-facing message plus optional details, and every constructor ends in the
 * three-argument one. When built from a cause alone, the message is the cause's message, or the
 * text null when it has none.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/** The checked failure of git or hosting work: a message and optional details. */
public class GitHubException extends Exception {
	private final @Nullable String details;

	public GitHubException(String message) {
		this(message, null, null);
	}

	public GitHubException(String message, @Nullable String details) {
		this(message, details, null);
	}

	public GitHubException(String message, @Nullable String details, @Nullable Throwable cause) {
		super(message, cause);
		this.details = details;
	}

	public GitHubException(Throwable cause) {
		this(String.valueOf(cause.getMessage()), null, cause);
	}

	public @Nullable String details() {
		return details;
	}
}
