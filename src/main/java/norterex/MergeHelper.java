package norterex;

import org.jetbrains.annotations.NotNull;

final class MergeHelper {
	/** A failed merge: its output in the output panel if the user wants it, else the error. */
	static void handle(@NotNull RunContext run, @NotNull GitHubException failure) {
		run.addRefLine(failure.getMessage());
		if (CommandOutputPanel.shouldShowForFailedCommand(run.getPreferences())) {
			run.showOutput();
		}
		else {
			ErrorDialogs.showError(failure.getMessage());
		}
	}
}
