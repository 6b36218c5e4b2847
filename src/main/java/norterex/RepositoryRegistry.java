/*
 * Reads the tree of groups and repositories from the settings' repositories section. getChildren
 * builds one level, making each map a group when RepositoryGroup.fromProperties returns one and a
 * repository item otherwise, then sorts it. getRepositories walks the groups depth-first to gather
 * the items.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The groups and repositories of the settings' "repositories" section. */
public final class RepositoryRegistry {
	private final ConfigSection roots;

	public RepositoryRegistry(@NotNull ConfigMap settings) {
		roots = settings.getSection("repositories");
	}

	/** The groups and repositories in the group (null: the top level), ordered by {@link NodeComparator}. */
	@NotNull
	List<NamedConfigNode> getChildren(@Nullable RepositoryGroup group) {
		final List<NamedConfigNode> children = new ArrayList<>();
		for (ConfigMap map : (group != null ? group.getChildren() : roots).getMaps()) {
			final RepositoryGroup child = RepositoryGroup.fromProperties(group, map);
			// A null from fromProperties marks a plain repository entry.
			children.add(child != null ? child : new RepositoryItem(map));
		}
		children.sort(NodeComparator.INSTANCE);
		return children;
	}

	public @NotNull Set<RepositoryItem> getRepositories() {
		final Set<RepositoryItem> items = new LinkedHashSet<>();
		// The set keeps tree order: each level is sorted, and a group's items come right where the
		// group sorts, before its later siblings.
		collect(null, items);
		return items;
	}

	private void collect(@Nullable RepositoryGroup group, Set<RepositoryItem> items) {
		for (NamedConfigNode node : getChildren(group)) {
			if (node instanceof RepositoryGroup child) {
				collect(child, items);
			}
			else {
				items.add((RepositoryItem) node);
			}
		}
	}
}
