package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A change of refs at a commit: rename old to new, or add; refs are the existing ones. */
public record RefOperation(@Nullable String oldName, @Nullable String newName, @NotNull String commit, @NotNull Set<GitRef> refs) {
	public static @NotNull RefOperation create(@Nullable String oldName, @Nullable String newName, @NotNull String commit, @NotNull Set<GitRef> refs) {
		return new RefOperation(oldName, newName, commit, refs);
	}
}
