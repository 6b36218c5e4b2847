package norterex;

import org.jetbrains.annotations.NotNull;

/** The source of a commit's changes. */
public record CommitSource(@NotNull CommitId getCommitId) {
}
