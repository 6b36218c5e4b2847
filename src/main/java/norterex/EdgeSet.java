package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether entries can be built, and the web addresses of the repository. */
public record EdgeSet(boolean hasItems, @NotNull PullRequestRefs refs) {
}
