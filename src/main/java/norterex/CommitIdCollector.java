/*
 * Forwards every output line to the wrapped handler and tries to resolve each line through the
 * settings until one resolves to an object id; getCommitId then returns that first id, or null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Takes the object id a command prints first. */
final class CommitIdCollector implements OutputHandler {
	private final OutputHandler out;
	private final Settings settings;
	private @Nullable CommitId commitId;

	CommitIdCollector(@NotNull OutputHandler out, @NotNull Settings settings) {
		this.out = out;
		this.settings = settings;
	}

	@Override public void addRefLine(@NotNull String line) {
		if (commitId == null) {
			try {
				// A line that fails to resolve is only logged at debug level, and the lines after
				// it are still tried.
				commitId = settings.resolveObject(line.trim());
			}
			catch (GitHubException e) {
				LoggerFactory.getLogger("norterex.git").debug("Not an object id: " + line);
			}
		}
		out.addRefLine(line);
	}

	@Override public void onError(@NotNull String errorLine) {
		out.onError(errorLine);
	}

	@Nullable CommitId getCommitId() {
		return commitId;
	}
}
