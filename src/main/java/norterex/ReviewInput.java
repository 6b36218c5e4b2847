package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The commits to review. */
public record ReviewInput(@NotNull List<CommitId> commits) {
}
