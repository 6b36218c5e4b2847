package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeVisitor {
	/** Returns true to go on into the node's parents. */
	boolean process(@NotNull CommitNode node, @NotNull NodeGraph nodes) throws GitHubException;
}
