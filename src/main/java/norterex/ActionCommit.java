package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit as target of ref changes: whether the repository is locked, the access to its refs, the refs allowed. */
public record ActionCommit(@NotNull Status getStatus, @NotNull Target getRefTarget, @NotNull RefPatternList getRefPatterns) {
	public record Status(boolean isLocked) {
	}

	public record Target(@NotNull RefAccess getAccess) {
	}
}
