/*
 * Passes each commit reached by the net walk to the owning CommitNetCache's four calculators and
 * merges their decisions. It then tells the walk whether to go on, and counts walked nodes in the
 * owner's stats.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitWalkCallback implements NodeVisitor {
	final CommitNetCache owner;
	/**
	 * Decision for the previous node; starts true so the first node is counted.
	 */
	private boolean lastWasRegular;

	CommitWalkCallback(CommitNetCache owner) {
		this.owner = owner;
		this.lastWasRegular = true;
	}

	@Override
	public boolean process(@NotNull CommitNode node, @NotNull NodeGraph nodes) throws GitHubException {
		// A node is counted only when the previous node's combined decision was regular.
		if (this.lastWasRegular) {
			this.owner.stats.walked += 1;
		}

		WalkDecision reachability = this.owner.reachability.process(node, nodes);
		WalkDecision divergence = this.owner.divergence.process(node, nodes);
		WalkDecision headWalk = this.owner.headWalk.process(node, nodes);
		WalkDecision subtrees = this.owner.subtrees.process(node);
		WalkDecision result = WalkDecision.combine(reachability, divergence, headWalk, subtrees);
		this.lastWasRegular = result == WalkDecision.regular;
		// False on stop, or on any non-regular decision while CommitGraph.regularOnly is set.
		return result != WalkDecision.stop && (!CommitGraph.regularOnly || result == WalkDecision.regular);
	}
}
