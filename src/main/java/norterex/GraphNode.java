package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/** A loaded commit: dense index, parents and generation (1 + the highest parent's; -1 while not loaded). */
public final class GraphNode extends CommitNode {
	/** Newest first: children always come before their parents. */
	static final Comparator<GraphNode> ORDER = Comparator.comparingInt((GraphNode n) -> -n.generation).thenComparingInt(n -> n.index);
	final int index;
	GraphNode[] parents = new GraphNode[0];
	int generation = -1;

	GraphNode(@NotNull CommitId id, @NotNull String summary, int index) {
		super(id, summary);
		this.index = index;
	}

	public int getGeneration() {
		return generation;
	}

	public boolean isFlagged() {
		return generation < 0;
	}

	public @NotNull Object getNodeData() {
		return parents;
	}
}
