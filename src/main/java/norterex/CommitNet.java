/*
 * Keeps a CommitGraph and adds commits listed by a NodeSource, giving each new node a dense index
 * and a generation one above its highest parent. updateNodes resolves refs, records them, asks the
 * source only for missing history and links parents only after all new nodes are stored. The walks
 * use a priority queue in GraphNode.ORDER plus a bit set over node indexes, so each node is queued
 * at most once. withLock and withSnapshot run tasks while holding the graph's monitor.
 */
package norterex;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's commit graph under a lock: loads commits from git and walks them newest first. */
public final class CommitNet implements NodeStore, GraphWalker {
	private final CommitGraph graph;
	private final ShallowState shallowState;
	private String name = "";

	public CommitNet(@NotNull CommitGraph graph, @NotNull ShallowState shallowState) {
		this.graph = graph;
		this.shallowState = shallowState;
	}

	public CommitGraph getGraph() {
		return graph;
	}

	public ShallowState getShallowState() {
		return shallowState;
	}

	public CommitTracker getCommitTracker() {
		return graph.tracker;
	}

	public String getName() {
		return name;
	}

	/** Resolves the starts (refs or commit ids) and loads those commits that are not loaded yet, with their history. */
	public NodeUpdateResult updateNodes(@NotNull Collection<?> starts, @NotNull NodeSource source, @NotNull MutableBoolean changed, @NotNull CancelToken cancel) throws GitHubException {
		name = String.valueOf(source.getRepository().getPath());
		final Set<CommitId> ids = new HashSet<>();
		for (Object start : starts) {
			final CommitId id = start instanceof GitRef ref ? source.resolve(ref) : (CommitId) start;
			// compute with a null id removes the ref's entry, so a ref that no longer resolves is
			// dropped from the graph.
			if (start instanceof GitRef ref) graph.refs.compute(ref, (r, old) -> id);
			if (id != null) ids.add(id);
		}
		final List<CommitId> loaded = ids.stream().filter(graph.nodes::containsKey).toList();
		// When every resolved start is already a node, nothing is loaded and zero additions are
		// reported.
		if (loaded.size() == ids.size()) return new NodeUpdateResult(graph.weight, 0, starts.size());
		if (cancel.isCancelled()) throw new GitHubException("Cancelled");
		// rev-list lists children before parents; all ancestors of a loaded commit are loaded
		final List<String[]> records = new ArrayList<>(source.loadCommits(ids, loaded));
		records.removeIf(r -> graph.nodes.containsKey(CommitId.of(r[0])));
		final Set<String> listed = new HashSet<>();
		records.forEach(r -> listed.add(r[0]));
		for (String[] record : records) {
			// Fields from index 2 on are parent ids; each must be in this batch or already in the
			// graph, otherwise the load throws before any node is added.
			for (int i = 2; i < record.length; i++) {
				final CommitId parent = CommitId.of(record[i]);
				if (!listed.contains(record[i]) && !graph.nodes.containsKey(parent)) throw new MissingCommitException(new GraphNode(parent, "", -1));
			}
		}
		graph.strategy = graph.nodes.isEmpty() ? Strategy.FULL : Strategy.INCREMENTAL;
		final List<GraphNode> added = new ArrayList<>();
		for (String[] record : records) {
			// The index is the node count before insertion, so indexes stay dense from 0 and fit
			// BitSets and arrays sized by node count.
			final GraphNode node = new GraphNode(CommitId.of(record[0]), record[1], graph.nodes.size());
			graph.nodes.put(node.id, node);
			// Weight is the sum of the ids read as hex numbers, so it changes whenever commits are
			// added.
			graph.weight = graph.weight.add(new BigInteger(record[0], 16));
			added.add(node);
		}
		// Goes from the last record back, because rev-list lists children first, so each parent's
		// generation is set before a child reads it; parents at generations 3 and 5 give 6.
		for (int n = added.size() - 1; n >= 0; n--) {
			final GraphNode node = added.get(n);
			node.parents = new GraphNode[records.get(n).length - 2];
			for (int i = 0; i < node.parents.length; i++) {
				node.parents[i] = graph.nodes.get(CommitId.of(records.get(n)[i + 2]));
				node.generation = Math.max(node.generation, node.parents[i].generation);
			}
			node.generation = Math.max(node.generation, 0) + 1;
		}
		changed.set(true);
		return new NodeUpdateResult(graph.weight, added.size(), starts.size());
	}

	public void withLock(@NotNull Task task) throws GitHubException {
		synchronized (graph) {
			task.run();
		}
	}

	public void withSnapshot(@NotNull SnapshotTask task) throws GitHubException {
		synchronized (graph) {
			task.run(new Snapshot(graph));
		}
	}

	/** Walks from the starts (refs or commit ids), each node once and all children before their parents. */
	public WalkResult walk(@NotNull Collection<?> starts, @NotNull NodeVisitor visitor) throws GitHubException {
		final PriorityQueue<GraphNode> queue = new PriorityQueue<>(GraphNode.ORDER);
		final BitSet seen = new BitSet();
		for (Object start : starts) {
			push(node(start instanceof GitRef ref ? graph.refs.get(ref) : (CommitId) start), queue, seen);
		}
		long processed = 0;
		while (!queue.isEmpty()) {
			final GraphNode node = queue.poll();
			processed++;
			// A visitor returning false stops the walk below that node, but its parents can still
			// be queued through other children.
			if (visitor.process(node, this)) {
				for (GraphNode parent : node.parents) push(parent, queue, seen);
			}
		}
		return new WalkResult(seen.cardinality(), processed);
	}

	@Override public void walk(@NotNull Set<CommitId> roots, @NotNull Callback callback) throws GitHubException {
		final PriorityQueue<GraphNode> queue = new PriorityQueue<>(GraphNode.ORDER);
		final BitSet seen = new BitSet();
		// Per node index: the poll round in which the node was taken, and its depth below the
		// child that first queued it.
		final int[] rounds = new int[graph.nodes.size()];
		final int[] depths = new int[graph.nodes.size()];
		for (CommitId root : roots) push(node(root), queue, seen);
		for (int round = 1; !queue.isEmpty(); round++) {
			final GraphNode node = queue.poll();
			rounds[node.index] = round;
			for (GraphNode parent : node.parents) {
				// Only the first child to reach a parent sets its depth, because push marks the
				// parent seen right after.
				if (!seen.get(parent.index)) depths[parent.index] = depths[node.index] + 1;
				push(parent, queue, seen);
			}
			// A parent's round stays 0 until it has been polled; a false from the callback ends
			// the walk at once.
			if (!callback.visit(node.id, depths[node.index], consumer -> {
				for (GraphNode parent : node.parents) consumer.consume(parent.id, rounds[parent.index], node.parents.length);
			})) return;
		}
	}

	@Override public void visit(@NotNull CommitNode node, @NotNull Visitor visitor) throws GitHubException {
		final BitSet seen = new BitSet();
		// Starts at the node's parents as depth 1, so the node itself is not visited; an ancestor
		// reached by several paths is visited only at its smallest depth.
		List<GraphNode> level = List.of(((GraphNode) node).parents);
		for (int depth = 1; !level.isEmpty(); depth++) {
			final List<GraphNode> next = new ArrayList<>();
			for (GraphNode ancestor : level) {
				if (seen.get(ancestor.index)) continue;
				seen.set(ancestor.index);
				if (visitor.visit(ancestor, depth, ancestor.parents.length)) Collections.addAll(next, ancestor.parents);
			}
			level = next;
		}
	}

	/** The number of lines the commit joins: 2 and more for a merge. */
	@Override public int depthOf(@NotNull GraphNode node) {
		return node.parents.length;
	}

	@Nullable GraphNode node(@Nullable CommitId id) throws MissingCommitException {
		if (id == null) return null;
		final GraphNode node = graph.nodes.get(id);
		if (node == null) throw new MissingCommitException(new GraphNode(id, "", -1));
		return node;
	}

	/**
	 * Null is ignored, so a ref start that has no entry adds nothing to the walk.
	 */
	static void push(@Nullable GraphNode node, PriorityQueue<GraphNode> queue, BitSet seen) {
		if (node != null && !seen.get(node.index)) {
			seen.set(node.index);
			queue.add(node);
		}
	}

	public interface Task {
		void run() throws GitHubException;
	}

	public interface SnapshotTask {
		void run(@NotNull Snapshot snapshot) throws GitHubException;
	}
}
