/*
 * Finds the graph node for a commit id with the given walker, or gives null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NodeCache {
	@Nullable GraphNode find(@NotNull CommitId id, @NotNull NodeWalker walker);
}
