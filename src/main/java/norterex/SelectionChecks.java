/*
 * Tests whether a graph selection holds an item whose location is available.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks on selections. */
public final class SelectionChecks {
	private SelectionChecks() {
	}

	public static boolean isApplicable(@NotNull GraphSelection selection) {
		return selection.getItem() != null && selection.getItem().getLocation().isAvailable();
	}
}
