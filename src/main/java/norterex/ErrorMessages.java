package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Error texts for the user. */
public final class ErrorMessages {
	private ErrorMessages() {
	}

	/** The message with the details of a GitHubException, else the message or the exception's name. */
	public static @NotNull String describe(@Nullable Throwable error) {
		if (error == null) {
			return "No error.";
		}
		final String message = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
		return error instanceof GitHubException e && e.details() != null ? message + "\n\n" + e.details() : message;
	}
}
