/*
 * Exception type for failed Git operations that only forwards either a message with optional fatal
 * detail, or a message with command text and cause, to GitHubException.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class GitFailureException extends GitHubException {

    public GitFailureException(String errorMessage, @Nullable String fatalFailure) {
        super(errorMessage, fatalFailure);
    }

    public GitFailureException(String errorMessage, String errorCommandText, Throwable cause) {
        super(errorMessage, errorCommandText, cause);
    }

}
