/*
 * Wraps a graph node as a revision that targets its commit id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Revisions {
	public static @NotNull Revision of(@NotNull CommitNode node) {
		return new CommitTarget(node.getCommitId());
	}
}
