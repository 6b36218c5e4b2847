package norterex;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The commits loaded so far; a new instance means a rebuild. */
public final class CommitGraph {
	/** Walks go on only where a calculator needs the node itself. */
	static boolean regularOnly;
	final Map<CommitId, GraphNode> nodes = new HashMap<>();
	final Map<GitRef, CommitId> refs = new HashMap<>();
	/** The commits loaded with all their ancestors. */
	final Set<CommitId> tips = new HashSet<>();
	final CommitTracker tracker = new CommitTracker(this);
	BigInteger weight = BigInteger.ZERO;
	Strategy strategy = Strategy.FULL;

	public int getNodeCount() {
		return nodes.size();
	}

	public boolean needsInitialization() {
		return nodes.isEmpty();
	}

	public static FilterResult fromBoolean(boolean include) {
		return FilterResult.of(include);
	}
}
