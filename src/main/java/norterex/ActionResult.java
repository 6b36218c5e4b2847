package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Open pull/merge requests with the current user and what the site says about the project. */
public record ActionResult(@NotNull List state, @NotNull BranchName branch, @NotNull RunInfo info) {
	public @NotNull List getState() {
		return state;
	}

	public @NotNull BranchName getBranch() {
		return branch;
	}

	public @NotNull RunInfo getInfo() {
		return info;
	}
}
