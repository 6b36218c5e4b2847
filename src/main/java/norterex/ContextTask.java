/*
 * A unit of work run against a HistoryContext, returning any object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ContextTask
{
	Object run(@NotNull HistoryContext ctx) throws GitHubException;
}
