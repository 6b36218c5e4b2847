/*
 * Looks up a commit's AheadBehind value, which may be null; Direction lists AHEAD, BEHIND and
 * NONE.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SyncInfo {
	enum Direction {AHEAD, BEHIND, NONE}

	@Nullable AheadBehind getAheadBehind(@NotNull CommitId commitId);
}
