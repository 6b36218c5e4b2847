/*
 * Decorates another output handler: all four callbacks forward to it unchanged. Error lines are
 * also scanned for a percentage, since git writes its progress to standard error.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Passes a command's output on and its progress lines (e.g. "Receiving objects:  45%") to the progress. */
final class ProgressCommandHandler implements OutputHandler {
	/**
	 * A label of word characters and spaces at the line start, a colon, spaces, then digits before
	 * "%". For example, "Receiving objects:  45%" gives group 1 = "45".
	 */
	private static final Pattern PERCENT = Pattern.compile("^[\\w ]+: +(\\d+)%");
	private final OutputHandler out;
	private final ProgressAdapter progress;

	ProgressCommandHandler(@NotNull OutputHandler out, @NotNull ProgressAdapter progress) {
		this.out = out;
		this.progress = progress;
	}

	@Override public void showExecutedCommand(@Nullable Path workingDir, @NotNull List commandLine) {
		out.showExecutedCommand(workingDir, commandLine);
	}

	@Override public void onOutput(@NotNull String text) {
		out.onOutput(text);
	}

	@Override public void addRefLine(@NotNull String line) {
		out.addRefLine(line);
	}

	@Override public void onError(@NotNull String errorLine) {
		final Matcher matcher = PERCENT.matcher(errorLine);
		// Lines without a match still reach the wrapped handler, only without a progress update.
		if (matcher.find()) {
			progress.setPercent(Integer.parseInt(matcher.group(1)));
		}
		out.onError(errorLine);
	}
}
