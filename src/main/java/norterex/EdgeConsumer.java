/*
 * Receives one edge's target, target round and source count, returning a boolean.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface EdgeConsumer
{
    boolean consume(@NotNull CommitId target, int targetRound, int sourceCount);
}
