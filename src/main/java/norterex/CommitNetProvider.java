package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitNetProvider
{
	CommitNetProvider NULL_PROVIDER = key -> null;

	/**
	 * Returns the commit net for the given key, or null if there is none.
	 */
	@Nullable CommitNetCache getCommitNet(@NotNull NetKey key);
}
