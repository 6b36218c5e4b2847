/*
 * Keeps a per-repository cache of branch, HEAD, push and subtree state derived from the commit
 * graph, and refreshes it incrementally. updateWith drives each refresh. It collects dirty refs,
 * loads their nodes through updateNodes and refreshes the subtree roots. Then, in one snapshot, it
 * initializes four calculators and walks the dirty refs with CommitWalkCallback, which feeds each
 * node to all four. From their results it derives per-branch states, the HEAD sync status, the
 * push filter and the subtree summaries. The graph object, weight and shallow state from the last
 * run decide whether everything is rebuilt through reset. The public instance methods are
 * synchronized, and runOnNet and getNodeCount need commitNet, which updateWith sets.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitNetCache {
	private static final Logger log = LoggerFactory.getLogger("norterex.commitnet");
	private static final Logger statisticsLog = LoggerFactory.getLogger("norterex.statistics.commitnet");
	/**
	 * Read at the start of each updateWith and by isIgnoringMirrorRemotes.
	 */
	private static final BooleanProperty ignoreMirrorProp = new IgnoreMirrorRemotesProp();

	public static boolean isIgnoringMirrorRemotes() {
		return ignoreMirrorProp.getValue();
	}

	/**
	 * Shows an initializing status only when the graph still needs initialization, then delegates
	 * to the net; updateWith calls this before the walk and again when new subtree roots lack
	 * nodes.
	 */
	public static NodeUpdateResult updateNodes(@NotNull CommitNet commitNet, @NotNull Collection<GitRef> refs, @NotNull NodeSource nodeSource, @NotNull MutableBoolean flag, @NotNull CancelToken cancelToken, @NotNull StatusText status) throws GitHubException {
		if (commitNet.getGraph().needsInitialization()) {
			status.setText(Messages.translate("Initializing Log-Cache"));
		}

		return commitNet.updateNodes(refs, nodeSource, flag, cancelToken);
	}
	@NotNull
	private final CommitNetListener store;
	/**
	 * Refs whose history must be walked; updates only add to it and only reset() clears it, so it
	 * grows across incremental updates.
	 */
	private final Set<GitRef> dirtyRefs = new HashSet<>();
	/**
	 * Per local branch the last RefInfo from describeRef; collectRefs keeps an equal old entry so
	 * its computed state survives, and updateStates fills in the state of every entry.
	 */
	final Map<GitRef, RefInfo> refCache = new HashMap<>();
	/**
	 * Running counters such as rebuilds, walked nodes and per-calculator processed counts;
	 * updateWith logs the difference against a copy taken at its start.
	 */
	final DiffCounts stats = new DiffCounts();
	CommitNet commitNet;
	ReachabilityCalculator reachability;
	DivergenceCalculator divergence;
	HeadWalkCalculator headWalk;
	RefState refs;
	/**
	 * Shallow state of the last update; updateWith compares it to the net's state by identity to
	 * decide on a rebuild.
	 */
	ShallowState lastState;
	Set<GitRef> ignoredRefs;
	SubtreeCalculator subtrees;
	Map<Subtree, SubtreeSummary> subtreeSummaries;
	SyncStatus headState;
	WalkFilter pushState;
	/**
	 * Graph object and weight seen by the last update; a change in either marks cached results
	 * stale. lastWeight stays null until the first update reaches its snapshot step, so that first
	 * run never rebuilds.
	 */
	private Object lastGraph;
	private BigInteger lastWeight;
	/**
	 * Set true in the constructor; while false, a different graph or weight alone does not trigger
	 * a rebuild.
	 */
	private boolean incremental;

	/**
	 * Starts with an empty ref state, an empty ignored set and blank HEAD and push states; reset()
	 * then installs the empty shallow state and replaces the fresh calculators with recreated
	 * ones.
	 */
	public CommitNetCache(@NotNull CommitNetListener store) {
		this.refs = RefState.empty();
		this.ignoredRefs = Collections.emptySet();
		this.subtreeSummaries = new HashMap<>();
		this.headState = new SyncStatus(null, null, null, null, null);
		this.pushState = new WalkFilter(null, null, null);
		this.incremental = true;
		this.store = store;
		this.reachability = ReachabilityCalculator.create();
		this.divergence = DivergenceCalculator.create();
		this.headWalk = HeadWalkCalculator.create();
		this.subtrees = SubtreeCalculator.create();
		// Needed because lastState would otherwise be null, and newNet and updateWith call equals
		// on it.
		this.reset();
	}

	public synchronized boolean isLoaded() {
		return this.commitNet != null;
	}

	/**
	 * Runs the task under a snapshot with a context built from this cache and the last shallow
	 * state; the Holder carries the result out of the lambda. Needs isLoaded(), since commitNet is
	 * dereferenced directly.
	 */
	public synchronized Object runOnNet(@NotNull ContextTask task) throws GitHubException {
		ErrorDialogs.checkThread();
		Holder ret = new Holder();
		this.commitNet.withSnapshot((snapshot) -> {
			ret.set(task.run(new HistoryContextImpl(this, snapshot, this.commitNet, this.lastState)));
		});
		return ret.get();
	}

	public synchronized CommitNet newNet(@NotNull CommitGraph repository, @NotNull ShallowState state) {
		// Reusing the cached instance for an equal state keeps it identical to lastState, which
		// updateWith compares by identity, so an unchanged shallow state does not force a rebuild.
		if (this.lastState.equals(state)) {
			state = this.lastState;
		}

		return new CommitNet(repository, state);
	}

	public synchronized void update(@NotNull RefState refs, @NotNull Set<GitRef> forceRefs, boolean addAllIgnoredRefs, @NotNull CommitNet commitNet, @NotNull NodeSource nodeSource, @NotNull SubtreeRoots historyRoots, @NotNull CancelToken cancelToken, @NotNull StatusText status) throws GitHubException {
		// Same as updateWith with a fresh MutableBoolean for the flag handed to updateNodes.
		this.updateWith(refs, forceRefs, addAllIgnoredRefs, commitNet, nodeSource, historyRoots, new MutableBoolean(), cancelToken, status);
	}

	public synchronized void updateWith(@NotNull RefState refs, @NotNull Set<GitRef> forceRefs, boolean addAllIgnoredRefs, @NotNull CommitNet commitNet, @NotNull NodeSource nodeSource, @NotNull SubtreeRoots historyRoots, MutableBoolean flag, @NotNull CancelToken isCanceled, @NotNull StatusText status) throws GitHubException {
		ErrorDialogs.checkThread();
		Assertions.assertTrue(!forceRefs.contains(null));
		Timer timer = new Timer();
		boolean ignoreMirrorRemotes = ignoreMirrorProp.getValue();
		this.commitNet = commitNet;
		RefSnapshot refsHead = refs.getRefSnapshot();
		GitRef head = refsHead.getHead(false);
		// Copied because ignoredRefs may be the immutable Collections.emptySet() from the
		// constructor or reset(), where addAll would throw.
		this.ignoredRefs = new HashSet<>(this.ignoredRefs);
		final Repository repository = nodeSource.getRepository();
		if (head != null) {
			// Related refs of HEAD accumulate across updates until reset(); they are always passed
			// to updateNodes, but join the walk only when addAllIgnoredRefs is set.
			this.ignoredRefs.addAll(Repository.getRelatedRefs(head, repository));
		}

		repository.refresh();
		// This run's refs are the snapshot's root refs plus forced refs, plus ignored refs on
		// request; all of them become dirty.
		Set<GitRef> allRefs = new HashSet<>(refsHead.getRootRefs());
		allRefs.addAll(forceRefs);
		if (addAllIgnoredRefs) {
			allRefs.addAll(this.ignoredRefs);
		}

		this.dirtyRefs.addAll(allRefs);
		// Taken before any work so the logged counts cover only this update.
		DiffCounts oldStats = this.stats.copy();
		MutableBoolean needsReset = new MutableBoolean(false);
		// Holders carry values set inside the lambdas out to the logging after withLock returns.
		Holder<CommitNode> headHolder = new Holder();
		Holder<Long> reflogTicks = new Holder<>(0L);
		Holder<Long> subtreeTicks = new Holder<>(0L);
		Holder<Long> commitWalkTicks = new Holder<>(0L);
		Holder<NodeUpdateResult> nodeStats = new Holder<>(null);
		Holder<WalkResult> commitStats = new Holder<>(null);
		try {
			commitNet.withLock(() -> {
				timer.lap();
				ShallowState state = commitNet.getShallowState();
				// Equal shallow states must be the same instance, as newNet arranges, because the
				// rebuild test below compares by identity.
				Assertions.assertTrue(!this.lastState.equals(state) || state == this.lastState);
				CommitGraph graph = commitNet.getGraph();
				Set<CommitId> oldRoots = historyRoots.getRoots();
				// Nodes are loaded for dirty refs, ignored refs and the subtree roots known before
				// this update.
				Collection headAndForce = CollectionUtil.union(new Collection[]{this.dirtyRefs, this.ignoredRefs, oldRoots});
				nodeStats.set(updateNodes(commitNet, headAndForce, nodeSource, flag, isCanceled, status));
				BigInteger weight = Assertions.notNull(nodeStats.get()).getWeight();
				// Example: the first update leaves lastWeight null, so nothing is rebuilt. A later
				// update with the same graph object, an equal weight and the same state instance
				// stays incremental. A new weight or a new state instance resets every calculator.
				boolean graphChanged = this.incremental && (graph != this.lastGraph || !Objects.equals(weight, this.lastWeight));
				// a changed graph or shallow state invalidates everything calculated so far
				needsReset.set(this.lastWeight != null && (graphChanged || state != this.lastState));
				if (needsReset.get()) {
					log.info("Rebuilding Commit Net for " + commitNet.getName());
					this.stats.rebuilds += 1L;
					this.reset();
					// reset() emptied dirtyRefs, so this run's refs are added back to be walked
					// from scratch.
					this.dirtyRefs.addAll(allRefs);
				}

				reflogTicks.set(timer.lap());
				if (historyRoots.needsInitialization()) {
					status.setText(Messages.translate("Initializing Subtree-Cache"));
				}

				// Roots are refreshed from the dirty refs and may name commits whose nodes are not
				// loaded yet.
				RefRootMap refsToRoot = RefRootMap.create(this.dirtyRefs, commitNet);
				historyRoots.update(this.dirtyRefs, nodeSource, refsToRoot);
				Set<CommitId> newRoots = historyRoots.getRoots();
				// When some root is not in the old set, every current root is looked up in the
				// snapshot; a single missing node is enough to run updateNodes again with the new
				// roots included.
				if (!oldRoots.containsAll(newRoots)) {
					MutableBoolean rerun = new MutableBoolean(false);
					commitNet.withSnapshot((snapshot) -> {
						Iterator<CommitId> it = newRoots.iterator();

						while(it.hasNext()) {
							CommitId root = it.next();
							rerun.set(rerun.get() || snapshot.getNode(root) == null);
						}

					});
					if (rerun.get()) {
						log.info("Re-updating node cache due to new subtree roots " + commitNet.getName());
						updateNodes(commitNet, CollectionUtil.union(new Collection[]{this.dirtyRefs, this.ignoredRefs, newRoots}), nodeSource, flag, isCanceled, status);
					}
				}

				subtreeTicks.set(timer.lap());

				// Records this run's graph, weight, refs and shallow state, then keeps a fixed
				// order. collectRefs fills refCache before getHeadPair reads it. Every calculator
				// is initialized before the walk and finished after it. updateStates reads the
				// finished divergence results.
				commitNet.withSnapshot((snapshot) -> {
					this.lastGraph = graph;
					this.lastWeight = weight;
					this.refs = refs;
					this.lastState = state;
					RemoteConfig remoteInfoSource = refs.getRemoteConfig();
					CommitTracker tracker = commitNet.getCommitTracker();
					List<Tuple> heads = this.collectRefs();
					ReachabilityRoots rootCommits = splitRefs(refsHead, remoteInfoSource, forceRefs, ignoreMirrorRemotes);
					this.reachability.init(rootCommits, snapshot, tracker);
					this.divergence.init(heads, snapshot, tracker);
					Tuple headPair = this.getHeadPair();
					this.headWalk.init(headPair.first, headPair.second, tracker);
					this.subtrees.init(snapshot, tracker, historyRoots, allRefs);
					// One walk over the dirty refs serves all four calculators through
					// CommitWalkCallback, which also counts walked nodes in stats.
					commitStats.set(commitNet.walk(this.dirtyRefs, new CommitWalkCallback(this)));
					this.reachability.finish(commitNet);
					this.divergence.finish();
					this.headWalk.finish();
					this.subtrees.finish();
					this.stats.reachability = this.reachability.getProcessedCount();
					this.stats.divergence = this.divergence.getProcessedCount();
					this.stats.headWalk = this.headWalk.getProcessedCount();
					this.stats.subtrees = this.subtrees.getProcessedCount();
					CommitId headId = refs.getHeadCommit();
					// Null when HEAD has no commit or the snapshot holds no node for it.
					headHolder.set(headId != null ? snapshot.getNode(headId) : null);
					this.updateStates();
					// Reads the head walk's results, so it must follow headWalk.finish().
					this.headState = computeHeadState(headId, head, this.headWalk, tracker, commitNet);
					this.pushState = computePushState(head, refs, BranchModel.of(repository.getConfig()), state, snapshot, commitNet);
					this.subtreeSummaries = buildSubtreeMap(this.subtrees, headHolder.get());
					commitWalkTicks.set(timer.lap());
				});

			});
		} catch (MissingCommitException ex) {
			// A missing commit during the locked work surfaces as a GitHubException naming the
			// commit and the repository path.
			CommitNode missing = ex.getNode();
			throw new GitHubException("Missing commit " + CommitFormat.format(missing.getId()), "NorteRex has failed to look up commit " + missing.getId().getHash() + " in repository:\n\n" + nodeSource.getRepository().getPath() + "\n\nThis usually indicates that your .git-admin area is slighly inconsistent and may be a result of shallowing/unshallowing your clone or problems in combination with partial clones.\n\nThe easiest way to resolve this is to create a fresh clone of your repository. If you encounter this problem frequently, please let us know at " + AppInfo.getSupportAddress() + ".");
		}

		try {
			// If the listener fails, reset() discards all cached calculations before the exception
			// propagates, so the next update starts from recreated calculators.
			this.store.update(this.dirtyRefs, refs.getRemoteConfig(), nodeSource, commitNet, this);
		} catch (GitHubException ex) {
			this.reset();
			throw ex;
		}

		// Deltas against the start copy give this run's counts; for example walked going from 1200
		// to 1450 logs 250 walked nodes.
		DiffCounts diff = this.stats.minus(oldStats);
		long totalTime = timer.lap();
		NodeUpdateResult updateResult = nodeStats.getNotNull();
		WalkResult walkResult = commitStats.getNotNull();
		Timer.logDuration(timer.getElapsed(), "building Commit Net for " + commitNet.getName() + ": " + refsHead.getRefs().size() + " refs, " + reflogTicks.get() + "ms nodes update [" + updateResult.getLoadedCount() + " loaded, " + updateResult.getProcessedCount() + " processed, " + commitNet.getShallowState().getCount() + " shallow commits], " + subtreeTicks.get() + "ms subtreecache update, " + commitWalkTicks.get() + "ms walk of " + diff.walked + " nodes [" + walkResult.getLoadedCount() + " loaded, " + walkResult.getProcessedCount() + " processed] for calculations [" + diff.divergence + " divergences, " + diff.reachability + " reachability, " + diff.headWalk + " head walk, " + diff.subtrees + " subtrees" + (needsReset.get() ? ", rebuild" : "") + "], " + totalTime + "ms reflog", statisticsLog);
		// Guarded so the per-calculator strings are only built when debug output is enabled.
		if (statisticsLog.isDebugEnabled()) {
			statisticsLog.debug("  Reachability: " + this.reachability.getAllocatedCells() + " allocated cells, " + this.reachability.getProcessedCount() + " processed nodes overall");
			statisticsLog.debug("  Divergence  : " + this.divergence.getAllocatedCells() + " allocated cells, " + this.divergence.getProcessedCount() + " processed nodes overall");
			statisticsLog.debug("  Head walk   : " + this.headWalk.getAllocatedCells() + " allocated cells, " + this.headWalk.getProcessedCount() + " processed nodes overall");
			statisticsLog.debug("  Subtrees    : " + this.subtrees.getAllocatedCells() + " allocated cells, " + this.subtrees.getProcessedCount() + " processed nodes overall");
		}
	}

	public synchronized int getNodeCount() {
		// Requires a loaded net.
		return this.commitNet.getGraph().getNodeCount();
	}

	/**
	 * Drops every cached calculation: dirty refs, RefInfo entries, shallow state, ref state and
	 * ignored refs return to empty, and each calculator is replaced through recreate. Graph,
	 * weight, stats and the last HEAD, push and subtree results are kept.
	 */
	private void reset() {
		this.dirtyRefs.clear();
		this.refCache.clear();
		this.lastState = ShallowState.of(Collections.emptySet());
		this.reachability = ReachabilityCalculator.recreate(this.reachability);
		this.divergence = DivergenceCalculator.recreate(this.divergence);
		this.headWalk = HeadWalkCalculator.recreate(this.headWalk);
		this.subtrees = SubtreeCalculator.recreate(this.subtrees);
		this.refs = RefState.empty();
		this.ignoredRefs = Collections.emptySet();
	}

	@NotNull
	private List<Tuple> collectRefs() {
		List<GitRef> allRefs = new ArrayList<>();
		Iterator<GitRef> refIt = this.refs.getAllRefs().iterator();

		while(refIt.hasNext()) {
			GitRef ref = refIt.next();
			if (ref.isLocalBranch()) {
				allRefs.add(ref);
			}
		}

		allRefs.sort(RefOrder.COMPARATOR);
		List<Tuple> refs = new ArrayList<>();
		Iterator<GitRef> sortedIt = allRefs.iterator();

		while(sortedIt.hasNext()) {
			GitRef ref = sortedIt.next();
			RefInfo refInfo = describeRef(ref, this.refs, true, true);
			if (refInfo == null) {
				this.refCache.remove(ref);
			} else {
				RefInfo oldRefInfo = this.refCache.get(ref);
				if (oldRefInfo != null && oldRefInfo.equals(refInfo)) {
					refInfo = oldRefInfo;
				} else {
					this.refCache.put(ref, refInfo);
					refInfo.state = null;
				}

				if (refInfo.trackingPair != null) {
					refs.add(refInfo.trackingPair);
				}
			}
		}

		return refs;
	}

	@NotNull
	private Tuple getHeadPair() {
		RefInfo headInfo = this.refCache.get(this.refs.getHeadRef());
		return headInfo == null ? new Tuple(null, null) : new Tuple(headInfo.commitId, headInfo.remoteCommit);
	}

	/**
	 * Fills in a BranchState for every cached branch. An upstream that is itself a local branch
	 * goes to the local slot only. Any other upstream goes to the remote slot and, when isSymbolic
	 * is set, to the local slot as well. The two counts come from getCount(true) and
	 * getCount(false) of the finished divergence results, and are zero without a tracking pair.
	 */
	private void updateStates() {
		Iterator<GitRef> refIt = this.refCache.keySet().iterator();

		while(refIt.hasNext()) {
			GitRef ref = refIt.next();
			RefInfo refInfo = this.refCache.get(ref);
			Divergence divergence = refInfo.trackingPair != null ? this.divergence.getDivergence(refInfo.trackingPair) : null;
			GitRef remoteRef = refInfo.upstream;
			CommitId remote = refInfo.remoteCommit;
			GitRef nearestTrackingRef = refInfo.target;
			GitRef lTracked;
			GitRef rTracked;
			if (remoteRef != null && remoteRef.isLocalBranch()) {
				lTracked = remoteRef;
				rTracked = null;
			} else {
				lTracked = refInfo.isSymbolic ? remoteRef : null;
				rTracked = remoteRef;
			}

			int left = divergence != null ? divergence.getCount(true) : 0;
			int right = divergence != null ? divergence.getCount(false) : 0;
			refInfo.state = new BranchState(ref, lTracked, rTracked, left, right, nearestTrackingRef, remote);
		}

	}

	@NotNull
	private static SyncStatus computeHeadState(@Nullable CommitId head, @Nullable GitRef headRef, @NotNull HeadWalkCalculator headWalk, @NotNull CommitTracker commitTracker, @NotNull NodeGraph nodes) throws GitHubException {
		CommitNode localCommit = headWalk.getLocalCommit();
		CommitNode remoteCommit = headWalk.getRemoteCommit();
		if (headRef == null) {
			return new SyncStatus(null, null, null, null, null);
		} else if (localCommit != null && remoteCommit != null) {
			List<CommitNode> localWalk = headWalk.getLocalCommits();
			List<CommitNode> remoteWalk = headWalk.getRemoteCommits();
			List<CommitId> localIds = localWalk.stream().map((n) -> n.getId()).toList();
			List<CommitId> remoteIds = remoteWalk.stream().map((n) -> n.getId()).toList();
			Set<CommitId> unreachable = new HashSet<>();
			collectUnreachable(remoteCommit, localWalk, nodes, commitTracker, unreachable);
			collectUnreachable(localCommit, remoteWalk, nodes, commitTracker, unreachable);
			return new SyncStatus(new HashSet<>(localIds), new HashSet<>(remoteIds), unreachable, localCommit.getId(), remoteCommit.getId());
		} else {
			return new SyncStatus(null, null, null, head, null);
		}
	}

	/**
	 * Adds the id of each entry of into whose visit never meets from or an entry already marked. A
	 * fresh CommitMarker per call keeps the two calls apart. Example: from R, into [C2, C1], C1 a
	 * child of R, C2 a child of C1. C1 meets R and is marked, then C2 meets C1, so nothing is
	 * added. If C1 did not descend from R, both ids would be added.
	 */
	private static void collectUnreachable(@NotNull CommitNode from, @NotNull List<CommitNode> into, @NotNull NodeGraph nodes, @NotNull CommitTracker commitTracker, @NotNull Set<CommitId> unreachable) throws GitHubException {
		CommitMarker filter = new CommitMarker(commitTracker);
		filter.mark(from);

		int n;
		CommitNode toCheck;
		// walking from the oldest entry: a node is marked once one of its ancestors is marked
		for(n = into.size() - 1; n >= 0; --n) {
			toCheck = into.get(n);
			final CommitNode treeRoot = toCheck;
			// Marks the entry and returns false at the first marked node met, true otherwise.
			nodes.visit(toCheck, (node, depth, forkCount) -> {
				if (filter.isMarked(node)) {
					filter.mark(treeRoot);
					return false;
				} else {
					return true;
				}
			});
		}

		for(n = into.size() - 1; n >= 0; --n) {
			toCheck = into.get(n);
			if (!filter.isMarked(toCheck)) {
				unreachable.add(toCheck.getId());
			}
		}

	}

	@Nullable
	private static RefInfo describeRef(@NotNull GitRef ref, @NotNull RefState refWalker, boolean all, boolean totally) {
		if (!ref.isLocalBranch()) {
			return null;
		} else {
			CommitId commit = refWalker.getCommit(ref);
			if (commit == null) {
				return null;
			} else {
				TrackingInfo remoteInfo = refWalker.getTrackingInfo(ref);
				GitRef remoteRef = remoteInfo != null ? remoteInfo.getTrackedRef() : null;
				if (remoteRef != null && remoteRef.isLocalBranch()) {
					if (!all) {
						return null;
					} else {
						CommitId remote = refWalker.getCommit(remoteRef);
						// Null when the tracked local branch has no commit.
						return remote == null ? null : new RefInfo(ref, remoteRef, true, null, commit, remote, null);
					}
				} else {
					GitRef upstream;
					if ((upstream = remoteRef) == null) {
						upstream = refWalker.findUpstream(ref, null, false);
					}

					if (upstream != null || totally) {
						CommitId remote = upstream != null ? refWalker.getCommit(upstream) : null;
						Pair adjacent = refWalker.findTrackingRefs(ref, null, false, false);
						List<GitRef> adjacentRefs = adjacent != null ? (List)adjacent.first : Collections.emptyList();
						// An empty or missing result leaves the nearest tracking ref and its
						// commit null.
						GitRef nearestTrackingRef = adjacentRefs.size() > 0 ? adjacentRefs.getFirst() : null;
						CommitId nearestTrackingRemoteCommit = nearestTrackingRef != null ? refWalker.getCommit(nearestTrackingRef) : null;
						// The flag records whether a tracked ref was configured rather than found
						// by findUpstream.
						return new RefInfo(ref, upstream, remoteRef != null, nearestTrackingRef, commit, remote, nearestTrackingRemoteCommit);
					} else {
						return null;
					}
				}
			}
		}
	}

	/**
	 * Without a HEAD commit the filter is empty. Otherwise it holds the HEAD commit and the base
	 * ref from findPushBase. When that base has a commit, it also holds the commits a CommitWalker
	 * collects when including HEAD and excluding the base; with no base commit that set is null.
	 */
	private static WalkFilter computePushState(@Nullable GitRef headRef, @NotNull RefState refWalker, @Nullable BranchModel workspace, @NotNull ShallowState state, @NotNull Snapshot snapshot, @NotNull CommitNet commitNet) throws GitHubException {
		CommitId head = refWalker.getHeadCommit();
		if (head == null) {
			return new WalkFilter(null, null, null);
		} else {
			GitRef baseRef = findPushBase(headRef, refWalker, workspace, state, snapshot, commitNet);
			CommitId baseId = baseRef != null ? refWalker.getCommit(baseRef) : null;
			Set<CommitId> ignoredCommits;
			if (baseId != null) {
				// The walker's predicate asks whether the shallow state's lookup yields a value
				// for the id in this snapshot.
				CommitWalker walk = CommitWalker.create(commitNet, (id) -> CommitGraph.fromBoolean(state.lookup(id, snapshot) != null));
				walk.include(head);
				walk.exclude(baseId);
				List<CommitId> result = new ArrayList<>();
				walk.collect(result, null, null, false);
				ignoredCommits = new HashSet<>(result);
			} else {
				ignoredCommits = null;
			}

			return new WalkFilter(head, ignoredCommits, baseRef);
		}
	}

	@Nullable
	private static GitRef findPushBase(@Nullable GitRef headRef, @NotNull RefState refWalker, @Nullable BranchModel workspace, @NotNull ShallowState state, @NotNull Snapshot snapshot, @NotNull CommitNet commitNet) throws GitHubException {
		GitRef remote;
		if (headRef == null || workspace == null) {
			return null;
		} else if (!workspace.isSecondaryBase(headRef, false) && !workspace.isPrimaryBase(headRef, false)) {
			if (workspace.startsFromPrimary(headRef)) {
				remote = workspace.getPrimaryBase();
			} else {
				if (!workspace.startsFromSecondary(headRef)) {
					return null;
				}

				remote = workspace.getSecondaryBase();
			}

			CommitId remoteId = refWalker.getCommit(remote);
			CommitWalker reachabilityWalk = CommitWalker.create(commitNet, (id) -> {
				return CommitGraph.fromBoolean(state.lookup(id, snapshot) != null);
			});
			RemoteConfig info = refWalker.getRemoteConfig();
			TrackingInfo remoteInfo = info.getTrackingInfo(remote);
			if (remoteInfo != null) {
				GitRef candidate = remoteInfo.getTrackedRef();
				if (candidate != null) {
					CommitId candidateId = refWalker.getCommit(candidate);
					if (candidateId != null && (remoteId == null || CommitWalker.isReachable(candidateId, remoteId, reachabilityWalk))) {
						return candidate;
					}
				}
			} else {
				Remote baseRemote = BranchModel.findRemote(info, workspace, refWalker.getRefSnapshot());
				if (baseRemote != null) {
					GitRef candidate;
					if (workspace.startsFromPrimary(headRef)) {
						candidate = GitRef.create(baseRemote.getName(), workspace.getPrimaryBaseName());
					} else {
						if (!workspace.startsFromSecondary(headRef)) {
							return null;
						}

						candidate = GitRef.create(baseRemote.getName(), workspace.getSecondaryBaseName());
					}

					CommitId candidateId = refWalker.getCommit(candidate);
					if (candidateId != null && (remoteId == null || CommitWalker.isReachable(candidateId, remoteId, reachabilityWalk))) {
						return candidate;
					}
				}
			}

			return remote;
		} else {
			return null;
		}
	}

	/**
	 * Starts with Subtree.DEFAULT mapped to the empty summary. Each calculated subtree then gets
	 * its prefixes, those prefixes that contain the HEAD node, and the HEAD id; without a HEAD
	 * node the head set is empty and the id null.
	 */
	private static Map<Subtree, SubtreeSummary> buildSubtreeMap(@NotNull SubtreeCalculator subtrees, @Nullable CommitNode head) {
		Map<Subtree, SubtreeSummary> ret = new HashMap<>();
		ret.put(Subtree.DEFAULT, SubtreeSummary.EMPTY);

		Iterator<Subtree> subtreeIt = subtrees.getSubtrees().iterator();
		while(subtreeIt.hasNext()) {
			Subtree subtree = subtreeIt.next();
			Set<ObjectType> expanded = subtree.getPrefixes();
			Set<ObjectType> expandedHead = new HashSet<>();
			if (head != null) {
				Iterator<ObjectType> prefixIt = expanded.iterator();

				while(prefixIt.hasNext()) {
					ObjectType prefix = prefixIt.next();
					if (subtrees.contains(head, prefix)) {
						expandedHead.add(prefix);
					}
				}
			}

			ret.put(subtree, new SubtreeSummary(expanded, expandedHead, head != null ? head.getId() : null));
		}

		return ret;
	}

	/**
	 * Forced refs go unresolved into required; every snapshot ref is resolved and filed as
	 * tracking-required when isSkippedRef says so, else as required. Example with mirror remotes
	 * ignored: a local branch is required, a tag is tracking-required, a mirror remote's branch is
	 * required and any other remote branch is tracking-required.
	 */
	private static ReachabilityRoots splitRefs(@NotNull RefSnapshot refsHead, @NotNull RemoteConfig remoteInfo, @NotNull Set<GitRef> forced, boolean ignoreMirrorRemotes) {
		Set required = new HashSet<>(forced);
		Set trackingRequired = new HashSet<>();
		Iterator<GitRef> refIt = refsHead.getRefs().iterator();

		while(refIt.hasNext()) {
			GitRef ref = refIt.next();
			if (isSkippedRef(ref, false, true, true, remoteInfo, ignoreMirrorRemotes)) {
				trackingRequired.add(refsHead.resolve(ref));
			} else {
				required.add(refsHead.resolve(ref));
			}
		}

		return new ReachabilityRoots(required, trackingRequired);
	}

	/**
	 * Checked in order. A local branch is skipped only with skipLocal. With skipMirror, a remote
	 * branch is skipped unless mirror remotes are ignored and its remote is known and a mirror.
	 * Anything left is skipped only when skipOthers holds and it is a tag.
	 */
	private static boolean isSkippedRef(GitRef ref, boolean skipLocal, boolean skipMirror, boolean skipOthers, @NotNull RemoteConfig remoteinfo, boolean ignoreMirrorRemotes) {
		if (skipLocal && ref.isLocalBranch()) {
			return true;
		} else if (skipMirror && ref.isRemoteBranch()) {
			if (!ignoreMirrorRemotes) {
				return true;
			} else {
				ObjectId remoteName = ref.getRemote();
				if (remoteName == null) {
					return true;
				} else {
					Account account = remoteinfo.getRemote(remoteName);
					if (account != null && account.isMirror()) {
						// remote branches of a mirror remote are only skipped by the remaining check
						log.debug(() -> {
							return "Ignoring mirror ref " + ref;
						});
						return skipOthers && ref.isTag();
					} else {
						return true;
					}
				}
			}
		} else {
			return skipOthers && ref.isTag();
		}
	}
}
