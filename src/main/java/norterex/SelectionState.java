package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What is selected in the history panel, for the actions. */
public record SelectionState(@Nullable DefaultRef defaultRef, @NotNull List<ChangeNode> branches, @NotNull List<PullRequestRef> pullRequestRefs,
		@NotNull List<Object> tags, @NotNull List<PullRequestEntry> pullRequests, @NotNull List<Object> stashes, boolean hasPairs,
		boolean workspaceSelected, boolean multipleRepositories) {
}
