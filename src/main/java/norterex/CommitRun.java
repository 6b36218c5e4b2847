package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Selected commits up to the last one, whether they are pushed, and the refs at the last one. */
public record CommitRun(@NotNull PushState getPushState, @NotNull CommitId getLastCommit, @NotNull List<RefEntry> getRefs) {
}
