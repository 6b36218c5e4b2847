package norterex;

import org.jetbrains.annotations.NotNull;

/** A table column that can sort its rows. */
public abstract class SortComparator {
	protected SortComparator(@NotNull String name) {
	}

	public abstract int compare(@NotNull Object left, @NotNull Object right, boolean isDescending);
}
