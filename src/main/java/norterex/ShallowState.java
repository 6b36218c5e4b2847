package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commits of the shallow file, beyond which history is cut off. */
public record ShallowState(Set<CommitId> commits) implements NodeCache {
	private static final ShallowState NONE = new ShallowState(Set.of());

	public static ShallowState of(Set<CommitId> commits) {
		return commits.isEmpty() ? NONE : new ShallowState(Set.copyOf(commits));
	}

	public int getCount() {
		return commits.size();
	}

	/** The loaded node, or null for a missing or cut-off commit. */
	public @Nullable GraphNode lookup(@NotNull CommitId id, @NotNull Snapshot snapshot) {
		final GraphNode node = snapshot.getNode(id);
		return node == null || node.isFlagged() ? null : node;
	}

	@Override public @Nullable GraphNode find(@NotNull CommitId id, @NotNull NodeWalker walker) {
		return lookup(id, (Snapshot) walker);
	}
}
