/*
 * Callback that takes one commit id per call and returns a boolean.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitConsumer
{
	boolean consume(@NotNull CommitId node);
}
