package norterex;

import org.jetbrains.annotations.NotNull;

/** A question as asked in the Ask AI dialog; a negative number means the default. */
public record AskAiRequest(@NotNull String getPrompt, @NotNull LlmConfiguration getModel, boolean isInBackground, boolean isMultiCommit,
                           int getDiffSizeLimit, int getDiffContextLines, int getTimeout, boolean isWriteDebugLog) {
}
