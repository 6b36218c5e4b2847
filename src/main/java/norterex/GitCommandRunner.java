/*
 * Turns a folder and a GitCommandLine into a PreparedCommand bound to the runner's GitEnvironment,
 * and run prepares and runs it in one step. When a sink is given, runWithSink wraps the handler so
 * that each line reaching addRefLine is written to the sink and then passed on through
 * super.addRefLine.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs git commands with one git environment. */
public abstract class GitCommandRunner {
	protected static final Logger logger = LoggerFactory.getLogger("norterex.git");
	private final GitEnvironment environment;

	protected GitCommandRunner(@NotNull GitEnvironment environment) {
		this.environment = environment;
	}

	public final void run(@NotNull Path dir, @NotNull GitCommandLine command, @NotNull OutputHandler handler) throws GitHubException {
		prepare(dir, command).run(handler);
	}

	/** Runs the command; its standard output goes to the sink as well. */
	public final void runWithSink(@NotNull Path dir, @NotNull GitCommandLine command, @NotNull OutputHandler handler, @Nullable OutputSink sink) throws GitHubException {
		run(dir, command, sink == null ? handler : new CommandSink(handler, null) {
			@Override public void addRefLine(@NotNull String line) {
				sink.write(line);
				// The sink is written first, so it already has the line even when the passing on
				// then fails.
				super.addRefLine(line);
			}
		});
	}

	public final @NotNull PreparedCommand prepare(@NotNull Path dir, @NotNull GitCommandLine command) {
		return new PreparedCommand(environment, dir, command);
	}

	public final @NotNull String getGitVersion() throws GitHubException {
		return environment.getVersion();
	}
}
