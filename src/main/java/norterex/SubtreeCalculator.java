/*
 * A walk calculator. init seeds pending with each split commit's prefix. process turns a pending
 * commit's prefix set into its key and pushes that set onto its parents. It answers stop once
 * nothing is pending, which lets the walk end early. This works only if a child is processed
 * before its parents: a parent processed earlier stays pending. getSubtreeKey and contains read
 * the keys of a finished walk, and contains caches its answers per commit until the next init.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Labels the split history of each subtree with its prefixes, from the split commits on down. */
public final class SubtreeCalculator extends WalkCalculator {
	/**
	 * Prefix sets still to be assigned, keyed by commits not yet processed; sets arriving from
	 * several children are merged.
	 */
	private final Map<CommitId, Set<ObjectType>> pending = new HashMap<>();
	private final Map<CommitId, Subtree> keys = new HashMap<>();
	/**
	 * Interns subtrees by prefix set, so commits with equal sets share one Subtree instance.
	 */
	private final Map<Set<ObjectType>, Subtree> subtrees = new HashMap<>();
	private final Map<CommitNode, Set<ObjectType>> contained = new HashMap<>();
	private Snapshot snapshot;

	public static SubtreeCalculator create() {
		return new SubtreeCalculator();
	}

	public static SubtreeCalculator recreate(SubtreeCalculator old) {
		return old.carryTo(new SubtreeCalculator());
	}

	void init(Snapshot snapshot, CommitTracker tracker, SubtreeRoots roots, Set<GitRef> refs) {
		this.snapshot = snapshot;
		pending.clear();
		keys.clear();
		subtrees.clear();
		contained.clear();
		roots.splits.forEach((split, prefix) -> pending.computeIfAbsent(split, k -> new HashSet<>()).add(prefix));
	}

	WalkDecision process(CommitNode node) {
		processed++;
		final Set<ObjectType> prefixes = pending.remove(node.getId());
		if (prefixes != null) {
			// Example: split S for prefix lib gets Subtree{lib}, and its parents get lib pending.
			// A commit reached from splits of lib and app before it is processed gets {lib, app}.
			keys.put(node.getId(), subtrees.computeIfAbsent(prefixes, Subtree::new));
			for (GraphNode parent : ((GraphNode) node).parents) {
				pending.computeIfAbsent(parent.getId(), k -> new HashSet<>()).addAll(prefixes);
			}
		}
		return pending.isEmpty() ? WalkDecision.stop : WalkDecision.regular;
	}

	void finish() {
		pending.clear();
		// cells keeps the peak count of labelled commits, since carryTo passes it on to a
		// recreated calculator.
		cells = Math.max(cells, keys.size());
	}

	Collection<Subtree> getSubtrees() {
		return subtrees.values();
	}

	@NotNull Subtree getSubtreeKey(GraphNode node) {
		return keys.getOrDefault(node.getId(), Subtree.DEFAULT);
	}

	/** Whether the commit's history holds the subtree with the prefix. */
	boolean contains(CommitNode node, ObjectType prefix) {
		// Breadth-first over parents, stopping each path at the first labelled commit, whose key
		// already holds the prefixes from further down; seen keeps shared ancestors from being
		// queued twice.
		return contained.computeIfAbsent(node, n -> {
			final Set<ObjectType> found = new HashSet<>();
			final Set<GraphNode> seen = new HashSet<>();
			final ArrayDeque<GraphNode> queue = new ArrayDeque<>();
			queue.add((GraphNode) n);
			while (!queue.isEmpty()) {
				final GraphNode next = queue.poll();
				final Subtree key = keys.get(next.getId());
				// the history of a split commit carries its prefixes
				if (key != null) found.addAll(key.getPrefixes());
				else for (GraphNode parent : next.parents) if (seen.add(parent)) queue.add(parent);
			}
			return found;
		}).contains(prefix);
	}
}
