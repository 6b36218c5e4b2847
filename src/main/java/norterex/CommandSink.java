package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Passes a command's output on, keeps its text and tells whether it failed. */
public class CommandSink implements OutputHandler {
	protected static final Logger LOGGER = LoggerFactory.getLogger("norterex.git");
	private final OutputHandler out;
	private final boolean stripType;
	private final StringBuilder text = new StringBuilder();
	private @Nullable String error;

	public CommandSink(@NotNull OutputHandler out, @Nullable ErrorHandler errorHandler) {
		this(out, errorHandler, false);
	}

	/** stripType: the error message without its "fatal: " or "error: " prefix. */
	public CommandSink(@NotNull OutputHandler out, @Nullable ErrorHandler errorHandler, boolean stripType) {
		this.out = out;
		this.stripType = stripType;
	}

	@Override public void showExecutedCommand(@Nullable Path workingDir, @NotNull List commandLine) {
		out.showExecutedCommand(workingDir, commandLine);
	}

	@Override public void onOutput(@NotNull String output) {
		out.onOutput(output);
	}

	@Override public void addRefLine(@NotNull String line) {
		text.append(line).append('\n');
		out.addRefLine(line);
	}

	@Override public void onError(@NotNull String errorLine) {
		if (error == null && (errorLine.startsWith("fatal: ") || errorLine.startsWith("error: "))) {
			error = stripType ? errorLine.substring(errorLine.indexOf(' ') + 1) : errorLine;
		}
		text.append(errorLine).append('\n');
		out.onError(errorLine);
	}

	/** The failure the command reported, or null; a wrapped sink may tell one from the exit code. */
	public @Nullable String errorMessage(int exitCode) {
		return error != null ? error : out instanceof CommandSink sink ? sink.errorMessage(exitCode) : null;
	}

	public @NotNull GitHubException failure(@NotNull String command, int exitCode) {
		final String message = errorMessage(exitCode);
		return new GitFailureException(message != null ? message : "git " + command + " failed with exit code " + exitCode, getOutputText());
	}

	public @Nullable String getOutputText() {
		return TextUtils.nonBlankOrNull(text.toString().trim());
	}
}
