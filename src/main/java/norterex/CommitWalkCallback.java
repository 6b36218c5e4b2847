package norterex;

import org.jetbrains.annotations.NotNull;

class CommitWalkCallback implements NodeVisitor {
	final CommitNetCache owner;
	private boolean lastWasRegular;

	CommitWalkCallback(CommitNetCache owner) {
		this.owner = owner;
		this.lastWasRegular = true;
	}

	@Override
	public boolean process(@NotNull CommitNode node, @NotNull NodeGraph nodes) throws GitHubException {
		if (this.lastWasRegular) {
			this.owner.stats.added += 1;
		}

		WalkDecision v1 = this.owner.reachability.process(node, nodes);
		WalkDecision v2 = this.owner.divergence.process(node, nodes);
		WalkDecision v3 = this.owner.headWalk.process(node, nodes);
		WalkDecision v4 = this.owner.subtrees.process(node);
		WalkDecision result = WalkDecision.combine(v1, v2, v3, v4);
		this.lastWasRegular = result == WalkDecision.regular;
		return result != WalkDecision.stop && (!CommitGraph.regularOnly || result == WalkDecision.regular);
	}
}
