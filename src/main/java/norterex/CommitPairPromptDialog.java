package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks before sending the diff between the two commits of a pair. */
public final class CommitPairPromptDialog extends ConfirmationDialog {
	public CommitPairPromptDialog(String title, @NotNull String commitRange, @Nullable Shell parent) {
		super("sgAiAskCommitPair", title, "Ask for the commit range " + commitRange + "?",
				"The prompt gets the diff between the two commits, not the single commits' diffs.", "Continue", true, parent);
	}
}
