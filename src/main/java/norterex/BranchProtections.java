package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The items of a GitLab list query: merge requests, or protected branches as refs. */
public final class BranchProtections {
	private final List<?> entries;

	BranchProtections(@NotNull List<?> entries) {
		this.entries = entries;
	}

	public @NotNull List<?> getEntries() {
		return entries;
	}
}
