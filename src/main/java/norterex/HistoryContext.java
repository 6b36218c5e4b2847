/*
 * Query and traversal surface over a commit graph: lookups of nodes, refs and their targets,
 * per-node state and flags, ancestor iteration, and walks that hand each node to a NodeProcessor.
 * ContextTask and NodeProcessor both receive it as their view of the history.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HistoryContext
{
	@NotNull RefTargets getRefTargets();
	@NotNull Set getIgnoredSet();
	/**
	 * By the contract, passing hard as true never yields null; with false, a commit that is not
	 * found can return null.
	 */
	@Contract("_, true -> !null")
	@Nullable CommitNode findNode(@NotNull CommitId commitId, boolean hard);
	int getGeneration(CommitNode graphNode);
	boolean isFlagged(CommitNode graphNode);
	@Nullable BranchState findRefState(@NotNull GitRef refName);
	@NotNull SyncInfo getStatus();
	int getDepthFrom(@NotNull CommitNode graphNode);
	void forEachAncestor(@NotNull CommitNode graphNode, @NotNull CommitConsumer consumer) throws GitHubException;
	@NotNull PushState getPushState(@NotNull CommitNode graphNode);
	@NotNull NodeState getNodeState(@NotNull CommitId commitId);
	@NotNull NodeState getStateOf(@NotNull CommitNode graphNode);
	@Nullable CommitId getHead();
	@Nullable CommitId getRefTarget(@NotNull GitRef refName);
	void walk( @NotNull Set lastStepCommits, @NotNull NodeProcessor processor) throws GitHubException;
	@NotNull Reachability getFilter();
	@NotNull CollectingProcessor getCollector();
	@Nullable GitRef getRemoteRef();
	int getSize();
	@NotNull Strategy getStrategy();
}
