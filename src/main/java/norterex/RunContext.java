/*
 * Keeps the text of executed commands and their messages in one synchronized buffer. Each appended
 * line refreshes the output panel once showOutput has created it, and the panel reads the whole
 * buffer back through fillOutput. The same object serves as runner settings, tool services and
 * output handler. Its preferences, executor and dialog store come from the application context.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import com.syntevo.norterex.AppContext;
import com.syntevo.norterex.Images;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a window's commands run: in the background, with their settings, their output kept for the output panel. */
public final class RunContext implements CommandRunner, ToolServices, OutputHandler {
	private final AppContext context;
	private final WindowContext window;
	private final Styles styles = new Styles();
	private final StringBuilder output = new StringBuilder();
	private @Nullable CommandOutputPanel panel;

	public RunContext(@NotNull AppContext context, @NotNull WindowContext window) {
		this.context = context;
		this.window = window;
	}

	@Override public @NotNull RunContext getSettings() {
		return this;
	}

	/** The stored settings of dialogs and windows. */
	public @NotNull ConfigMap getStore() {
		return context.getRoot().getMap("dialogs");
	}

	@Override public @NotNull Styles getStyles() {
		return styles;
	}

	@Override public @NotNull Preferences getPreferences() {
		return context.getPreferences();
	}

	@NotNull AppContext getAppContext() {
		return context;
	}

	@NotNull Executor getExecutor() {
		return context.getExecutor();
	}

	@Override public @NotNull Header getHeader() {
		return parent -> {
			final Label label = new Label(parent, SWT.NONE);
			label.setImage(Images.get("output"));
			return label;
		};
	}

	@Override public synchronized void fillOutput(@NotNull StyledText text) {
		text.setText(output.toString());
		// Scrolls to the last line so the newest output is visible.
		text.setTopIndex(text.getLineCount() - 1);
	}

	/** Starts the output of a new command. */
	public synchronized void clearOutput() {
		// Emptying the buffer also refreshes an open panel, so the old output disappears.
		output.setLength(0);
		refreshPanel();
	}

	@Override public void showExecutedCommand(@Nullable Path workingDir, @NotNull List commandLine) {
		// E.g. the command line git, status becomes the line "> git status".
		addRefLine("> " + String.join(" ", commandLine));
	}

	@Override public synchronized void addRefLine(@NotNull String line) {
		output.append(line).append('\n');
		refreshPanel();
	}

	@Override public void onError(@NotNull String errorLine) {
		addRefLine(errorLine);
	}

	private void refreshPanel() {
		if (panel != null) {
			panel.getRefreshAction().run();
		}
	}

	/** Opens the output panel of the window. */
	public void showOutput() {
		// The panel is created on first show and reused after that; until then, appended lines
		// only fill the buffer.
		if (panel == null) {
			panel = new CommandOutputPanel(this, this, window);
		}
		panel.open(window.getShell());
	}
}
