package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit as a revision. */
public record CommitTarget(@NotNull CommitId commitId) implements Revision {
}
