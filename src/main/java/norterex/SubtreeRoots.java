package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The split commits of the subtrees (git-subtree-split trailers) with their prefixes (git-subtree-dir). */
public final class SubtreeRoots {
	final Map<CommitId, ObjectType> splits = new HashMap<>();
	private final Set<CommitId> scanned = new HashSet<>();

	public Set<CommitId> getRoots() {
		return new HashSet<>(splits.keySet());
	}

	public boolean needsInitialization() {
		return scanned.isEmpty();
	}

	/** Scans the history the refs added since the last update for subtree commits. */
	public void update(Set<GitRef> refs, NodeSource source, RefRootMap roots) throws GitHubException {
		final Set<CommitId> current = new HashSet<>(roots.roots().values());
		final Set<CommitId> tips = new HashSet<>(current);
		tips.removeAll(scanned);
		if (tips.isEmpty()) return;
		current.retainAll(scanned);
		splits.putAll(source.findSubtreeSplits(tips, current));
		scanned.addAll(tips);
	}
}
