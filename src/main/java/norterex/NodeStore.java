/*
 * A node graph that can also report a node's depth.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeStore extends NodeGraph {
	int depthOf(@NotNull GraphNode node);

	/**
	 * Delegates straight to visit, so the same order and stopping rules apply.
	 */
	default void forEachAncestor(@NotNull GraphNode node, @NotNull Visitor visitor) throws GitHubException {
		visit(node, visitor);
	}
}
