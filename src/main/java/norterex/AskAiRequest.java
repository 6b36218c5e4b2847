package norterex;

import org.jetbrains.annotations.NotNull;

/** A question as asked in the Ask AI dialog; a negative number means the default. */
public final class AskAiRequest {
	private final String prompt;
	private final LlmConfiguration model;
	private final boolean inBackground;
	private final boolean multiCommit;
	private final int diffSizeLimit;
	private final int diffContextLines;
	private final int timeout;
	private final boolean writeDebugLog;

	public AskAiRequest(@NotNull String prompt, @NotNull LlmConfiguration model, boolean inBackground, boolean multiCommit, int diffSizeLimit, int diffContextLines, int timeout, boolean writeDebugLog) {
		this.prompt = prompt;
		this.model = model;
		this.inBackground = inBackground;
		this.multiCommit = multiCommit;
		this.diffSizeLimit = diffSizeLimit;
		this.diffContextLines = diffContextLines;
		this.timeout = timeout;
		this.writeDebugLog = writeDebugLog;
	}

	public @NotNull String getPrompt() {
		return prompt;
	}

	public @NotNull LlmConfiguration getModel() {
		return model;
	}

	public boolean isInBackground() {
		return inBackground;
	}

	public boolean isMultiCommit() {
		return multiCommit;
	}

	public int getDiffSizeLimit() {
		return diffSizeLimit;
	}

	public int getDiffContextLines() {
		return diffContextLines;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isWriteDebugLog() {
		return writeDebugLog;
	}
}
