/*
 * Gathers the keys of the old items that were selected, then selects every new item whose key is
 * among them.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** Finds the new items that stand for the old selected items, matched by key. */
public final class SelectionRestorer {
	private SelectionRestorer() {
	}

	public static <T> @NotNull Set<T> restore(@NotNull List<T> oldItems, @NotNull Set<T> oldSelection, @NotNull List<T> newItems,
			boolean selectFirstIfNone, @NotNull Function<T, Object> key) {
		final Set<Object> keys = new HashSet<>();
		for (T item : oldItems) {
			if (oldSelection.contains(item)) {
				keys.add(key.apply(item));
			}
		}
		final Set<T> selection = new HashSet<>();
		for (T item : newItems) {
			if (keys.contains(key.apply(item))) {
				selection.add(item);
			}
		}
		// E.g. if no key survives, or nothing was selected, the first new item is chosen when
		// asked; empty new items give an empty set.
		if (selection.isEmpty() && selectFirstIfNone && !newItems.isEmpty()) {
			selection.add(newItems.get(0));
		}
		return selection;
	}
}
