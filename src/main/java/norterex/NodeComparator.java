/*
 * A single shared instance compares NamedConfigNode objects through cascading keys and returns at
 * the first non-zero result.
 */
package norterex;

import java.util.Comparator;

/**
 * Compares by favorite state (if enabled), then by group state, then by name.
 */
public final class NodeComparator implements Comparator {

	public static final Comparator INSTANCE = new NodeComparator();

	/**
	 * Read once when the class is initialized, so later changes to the setting are not seen by
	 * this comparator.
	 */
	private static final boolean sortFavoritesFirst = new SortFavoritesFirstProp().getValue();

	public static int compareStrings(final String string1, final String string2) {
		return CompareUtil.compare(string1, string2);
	}

	private NodeComparator() {
		// singleton
	}

	public int compareNodes(NamedConfigNode node1, NamedConfigNode node2) {
		// Only RepositoryItem nodes can be favorites, so any other node counts as non-favorite.
		boolean favorite1 = node1 instanceof RepositoryItem && (((RepositoryItem) node1).isFavorite());
		boolean favorite2 = node2 instanceof RepositoryItem && (((RepositoryItem) node2).isFavorite());
		if (sortFavoritesFirst) {
			int comp = CompareUtil.compare(favorite1, favorite2);
			if (comp != 0) {
				return comp;
			}
		}

		// Groups and non-groups are separated before names are compared, so a group never
		// interleaves with repositories by name.
		int comp = CompareUtil.compare(node1 instanceof RepositoryGroup, node2 instanceof RepositoryGroup);
		if (comp != 0) {
			return comp;
		}

		return compareStrings(node1.getName(), node2.getName());
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Any element that is not a NamedConfigNode fails here with a ClassCastException.
		return compareNodes((NamedConfigNode) o1, (NamedConfigNode) o2);
	}
}
