/*
 * Computes which commits are reachable from the included ids but not from the excluded ones in a
 * CommitNet graph, and also tests whether one commit reaches another. Callers register ids with
 * include and exclude, then call collect. collect polls a priority queue in GraphNode.ORDER and
 * spreads an uninteresting mark from excluded commits to their ancestors.
 */
package norterex;

import java.util.BitSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lists the commits reachable from the included commits but not from the excluded ones, like {@code rev-list I ^X}. */
public class CommitWalker {
	private final CommitNet net;
	private final NodeFilter filter;
	/**
	 * Insertion-ordered; an id added twice is kept once.
	 */
	private final Set<CommitId> included = new LinkedHashSet<>();
	private final Set<CommitId> excluded = new LinkedHashSet<>();

	CommitWalker(@NotNull CommitNet net, @NotNull NodeFilter filter) {
		this.net = net;
		this.filter = filter;
	}

	public static CommitWalker create(@NotNull CommitNet net, @NotNull NodeFilter filter) {
		return new CommitWalker(net, filter);
	}

	public void include(@NotNull CommitId id) {
		included.add(id);
	}

	public void exclude(@NotNull CommitId id) {
		excluded.add(id);
	}

	/** Adds the commits newest first; commits the filter excludes are cut off with their history. */
	public void collect(@NotNull List<CommitId> result, @Nullable CancelToken cancel, @Nullable Integer limit, boolean firstParent) throws GitHubException {
		final PriorityQueue<GraphNode> queue = new PriorityQueue<>(GraphNode.ORDER);
		final BitSet seen = new BitSet();
		final BitSet uninteresting = new BitSet();
		// Excluded tips are queued first, so an included id that is also excluded is already seen
		// below and is never counted as interesting.
		for (CommitId id : excluded) {
			final GraphNode node = net.getGraph().nodes.get(id);
			CommitNet.push(node, queue, seen);
			if (node != null) uninteresting.set(node.index);
		}
		// Number of queued nodes not marked uninteresting; the walk stops when it reaches zero.
		// Example: exclude B and include C, whose parent is B. The count starts at 1. If C polls
		// first, it is added and the count drops to 0. B is already seen, so it adds nothing, and
		// the result is [C].
		int interesting = 0;
		for (CommitId id : included) {
			final GraphNode node = net.getGraph().nodes.get(id);
			if (node != null && !seen.get(node.index)) interesting++;
			CommitNet.push(node, queue, seen);
		}
		while (interesting > 0) {
			final GraphNode node = queue.poll();
			final boolean out = uninteresting.get(node.index);
			if (!out) {
				interesting--;
				if (cancel != null && cancel.isCancelled()) throw new GitHubException("Cancelled");
				if (filter.accept(node.id) == FilterResult.EXCLUDE) continue;
				result.add(node.id);
				// The limit counts the whole list, including entries the caller put in before.
				if (limit != null && result.size() >= limit) return;
			}
			// Only interesting nodes are held to their first parent; min gives 0 for a root
			// commit.
			final int parents = firstParent && !out ? Math.min(1, node.parents.length) : node.parents.length;
			for (int i = 0; i < parents; i++) {
				final GraphNode parent = node.parents[i];
				if (out && !uninteresting.get(parent.index)) {
					uninteresting.set(parent.index);
					// A seen parent was counted as interesting when it was queued, so marking it
					// uninteresting takes it off the count.
					if (seen.get(parent.index)) interesting--;
				}
				if (!seen.get(parent.index) && !uninteresting.get(parent.index)) interesting++;
				CommitNet.push(parent, queue, seen);
			}
		}
	}

	/** Whether the ancestor is reachable from the commit, like {@code merge-base --is-ancestor}. */
	public static boolean isReachable(@NotNull CommitId from, @NotNull CommitId ancestor, @NotNull CommitWalker walker) throws GitHubException {
		final GraphNode target = walker.net.getGraph().nodes.get(ancestor);
		final PriorityQueue<GraphNode> queue = new PriorityQueue<>(GraphNode.ORDER);
		final BitSet seen = new BitSet();
		CommitNet.push(walker.net.getGraph().nodes.get(from), queue, seen);
		while (target != null && !queue.isEmpty()) {
			final GraphNode node = queue.poll();
			if (node == target) return true;
			// Nodes whose generation is not above the target's, and nodes the filter excludes, are
			// not expanded. The identity check above runs first, so from equal to ancestor gives
			// true.
			if (node.generation <= target.generation || walker.filter.accept(node.id) == FilterResult.EXCLUDE) continue;
			for (GraphNode parent : node.parents) CommitNet.push(parent, queue, seen);
		}
		return false;
	}

	public interface NodeFilter {
		FilterResult accept(@NotNull CommitId id);
	}
}
