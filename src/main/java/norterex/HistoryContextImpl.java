/*
 * Answers history queries for one commit net by delegating to three helpers. Refs, ignored refs,
 * head status, reachability, subtree summaries and push state come from the CommitNetCache. Node
 * lookup goes through the cache using the walker, and depth and ancestor traversal go through the
 * store. Methods taking a CommitNode cast it to GraphNode, so callers must pass nodes that come
 * from this graph. walk runs the processor inside a snapshot of the commit net, handing it a
 * second context built over that snapshot.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class HistoryContextImpl implements HistoryContext
{
	private final boolean hasRemotes;

	@NotNull private final NodeWalker walker;
	@NotNull private final NodeStore store;
	@NotNull private final NodeCache cache;
	final CommitNetCache net;

	public HistoryContextImpl(CommitNetCache net, NodeWalker walker, NodeStore store, NodeCache cache) {
		this.net = net;
		this.walker = walker;
		this.store = store;
		this.cache = cache;
		// The remote count is read only once, here, so getPushState keeps this answer for the life
		// of the instance.
		this.hasRemotes = net.refs.getRemoteConfig().getRemotes().size() > 0;
	}

	@NotNull @Override public RefTargets getRefTargets() {
		return net.refs;
	}

	@NotNull
	@Override
	public Set getIgnoredSet() {
		return Collections.unmodifiableSet(net.ignoredRefs);
	}

	/**
	 * With hard set, a missing node fails the assertion; any node that is found must carry node
	 * data.
	 */
	@Nullable @Override  public CommitNode findNode(@NotNull CommitId commitId, boolean hard) {
		@Nullable GraphNode n = cache.find(commitId, walker);
		if (hard) Assertions.notNull(n);
		if (n != null) Assertions.notNull(n.getNodeData());
		return n;
	}

	@Override public int getGeneration(CommitNode graphNode) {
		return ((GraphNode)graphNode).getGeneration();
	}

	@Override public boolean isFlagged(CommitNode graphNode) {
		GraphNode gn = (GraphNode)graphNode;
		boolean result = gn.isFlagged();
		if (result) {
			// A flagged node is expected to have generation -1; any other value fails the
			// assertion.
			Assertions.assertTrue(gn.getGeneration()==-1);
		}
		return result;
	}

	@Nullable @Override public BranchState findRefState(@NotNull GitRef refName) {
		RefInfo rs = net.refCache.get(refName);
		// A ref with no cached entry yields null, not a default state.
		return rs != null? rs.state: null;
	}

	@NotNull @Override public SyncInfo getStatus() {
		return net.headState;
	}

	@Override
	public int getDepthFrom(@NotNull CommitNode graphNode) {
		return store.depthOf((GraphNode)graphNode);
	}

	@Override
	public void forEachAncestor(@NotNull CommitNode graphNode, @NotNull CommitConsumer consumer) throws GitHubException {
		// The store's callback has three arguments, but only the ancestor's commit id reaches the
		// consumer, and the consumer's boolean is passed back to the store.
		store.forEachAncestor(((GraphNode)graphNode), (p,d,m) -> consumer.consume(p.getCommitId()));
	}

	@NotNull @Override
	public PushState getPushState(@NotNull CommitNode graphNode) {
		// Without remotes the state is unknown; otherwise a node reachable by the net's
		// reachability check counts as pushed, and any other node as pushable.
		if (hasRemotes) {
			GraphNode n = (GraphNode)graphNode;
			return net.reachability.isReachable(n) ? PushState.pushed: PushState.pushable;
		} else {
			return PushState.unknown;
		}
	}

	@NotNull @Override
	public NodeState getNodeState(@NotNull CommitId commitId) {
		CommitNode node = findNode(commitId, false);
		// An id with no node maps to EMPTY instead of null.
		return node != null? getStateOf(node): NodeState.EMPTY;
	}

	@NotNull @Override
	public NodeState getStateOf( @NotNull CommitNode graphNode ) {
		// The summary is looked up by the node's subtree key; a missing summary fails the
		// assertion rather than returning null.
		return Assertions.notNull(net.subtreeSummaries.get(net.subtrees.getSubtreeKey(((GraphNode)graphNode))));
	}

	@Override public CommitId getHead() {
		return net.refs.getHeadId();
	}

	@Nullable @Override  public CommitId getRefTarget(@NotNull GitRef refName) {
		return net.refs.getTargetId(refName);
	}

	@Override
	public void walk( @NotNull Set lastStepCommits, @NotNull NodeProcessor processor) throws GitHubException {
		// The inner context uses the snapshot as its walker, the commit net as its store and
		// lastState as its cache, so node lookups in the processor go through the snapshot.
		net.commitNet.withSnapshot(snapshot -> {
			HistoryContext context = new HistoryContextImpl(net, snapshot, net.commitNet, net.lastState);
			net.commitNet.walk(lastStepCommits,(node, nodes) -> processor.process(node, context));
		});
	}

	@NotNull @Override
	public Reachability getFilter() {
		// A commit passes the filter exactly when findNode resolves it, using the non-asserting
		// lookup.
		return Reachability.of(net.commitNet, commitId -> FilterResult.of(findNode(commitId, false) != null));
	}

	@NotNull @Override
	public CollectingProcessor getCollector() {
		return net.pushState.createProcessor();
	}

	@Nullable @Override
	public GitRef getRemoteRef() {
		return net.pushState.refName;
	}

	@Override
	public int getSize() {
		return net.commitNet.getGraph().getNodeCount();
	}

	@NotNull
	@Override
	public Strategy getStrategy() {
		return walker.getStrategy();
	}


}
