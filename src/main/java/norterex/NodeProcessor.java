/*
 * Visitor called per commit node during a context walk, returning a boolean.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeProcessor
{
	boolean process(@NotNull CommitNode commitNode, @NotNull HistoryContext context) throws GitHubException;
}
