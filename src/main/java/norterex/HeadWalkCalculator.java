/*
 * Walks the history of a local commit and a remote commit through the inherited divergence walk.
 * It records the nodes for both commits and sorts each counted commit into a local list or a
 * remote list. Call init before the walk; read the getters after it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** The divergence of HEAD and its upstream, keeping the commits of either side newest first. */
public final class HeadWalkCalculator extends DivergenceCalculator {
	private final List<CommitNode> localCommits = new ArrayList<>();
	private final List<CommitNode> remoteCommits = new ArrayList<>();
	private CommitId local;
	private CommitId remote;
	private CommitNode localCommit;
	private CommitNode remoteCommit;

	public static HeadWalkCalculator create() {
		return new HeadWalkCalculator();
	}

	public static HeadWalkCalculator recreate(HeadWalkCalculator old) {
		// The new instance is passed to the old one's carryTo, and whatever carryTo returns is
		// used.
		return old.carryTo(new HeadWalkCalculator());
	}

	void init(@Nullable CommitId local, @Nullable CommitId remote, CommitTracker tracker) {
		this.local = local;
		this.remote = remote;
		// Clears the previous run's results so that they do not mix with the new walk.
		localCommit = remoteCommit = null;
		localCommits.clear();
		remoteCommits.clear();
		// If either id is null, no pair is handed to the walk; the commits then stay null and the
		// lists stay empty.
		init(local != null && remote != null ? List.of(new Tuple(local, remote)) : List.of(), null, tracker);
	}

	@Override WalkDecision process(CommitNode node, NodeGraph nodes) {
		// Stores a node only when its id equals one of the two walked ids.
		if (Objects.equals(node.getId(), local)) localCommit = node;
		if (Objects.equals(node.getId(), remote)) remoteCommit = node;
		return super.process(node, nodes);
	}

	/**
	 * Commits counted as ahead go to the local list; all others go to the remote list.
	 */
	@Override void counted(CommitNode node, boolean ahead) {
		(ahead ? localCommits : remoteCommits).add(node);
	}

	@Nullable CommitNode getLocalCommit() {
		return localCommit;
	}

	@Nullable CommitNode getRemoteCommit() {
		return remoteCommit;
	}

	List<CommitNode> getLocalCommits() {
		return localCommits;
	}

	List<CommitNode> getRemoteCommits() {
		return remoteCommits;
	}
}
