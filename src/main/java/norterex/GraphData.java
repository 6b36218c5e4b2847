package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** The refs of the repository a pull request can be anchored at: local branches (nodes) and remote branches (edges). */
public record GraphData(@NotNull Collection<? extends ChangeStat> nodes, @NotNull Collection<? extends ChangeStat> edges) {
	/** The repository's local branches and remote-tracking branches. */
	public static @NotNull GraphData of(@NotNull Repository repository) {
		final Source source = new Source(repository.path());
		return new GraphData(repository.listRefs().filter(GitRef::isLocalBranch).stream().map(ref -> new LocalRefNode(source, ref)).toList(),
				repository.listRefs().filter(GitRef::isRemoteBranch).stream().map(ref -> new LocalRefNode(source, ref)).toList());
	}

	public @NotNull Collection<? extends ChangeStat> getNodes() {
		return nodes;
	}

	public @NotNull Collection<? extends ChangeStat> getEdges() {
		return edges;
	}
}
