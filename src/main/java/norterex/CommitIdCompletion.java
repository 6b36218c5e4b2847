/*
 * Adds a key listener to a text field: on Ctrl+Space it takes the hex run before the caret and
 * completes it when exactly one supplied commit id starts with that run.
 */
package norterex;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Ctrl+Space completes the start of a commit id before the caret when one commit matches. */
public final class CommitIdCompletion {
	/**
	 * At least four lowercase hex digits ending at the caret; shorter or uppercase runs don't
	 * trigger completion.
	 */
	private static final Pattern PREFIX = Pattern.compile("[0-9a-f]{4,}$");
	private final Supplier<Set<CommitId>> commits;

	public CommitIdCompletion(boolean fullIds, @NotNull Supplier<Set<CommitId>> commits) {
		this.commits = commits;
	}

	public void install(@NotNull Text text) {
		text.addListener(SWT.KeyDown, e -> {
			if (e.character != ' ' || (e.stateMask & SWT.CTRL) == 0) return;
			final Matcher prefix = PREFIX.matcher(text.getText().substring(0, text.getCaretPosition()));
			if (!prefix.find()) return;
			final List<String> ids = commits.get().stream().map(CommitId::getId).filter(id -> id.startsWith(prefix.group())).toList();
			if (ids.size() == 1) text.insert(ids.getFirst().substring(prefix.group().length()));
			// The key press is consumed whenever a prefix was found, even when no id or several
			// ids match, so no space is typed.
			e.doit = false;
		});
	}
}
