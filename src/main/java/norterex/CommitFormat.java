package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitFormat {
	/** The abbreviated id, as git shows it. */
	static String format(@NotNull CommitId id) {
		return id.getHash().substring(0, Math.min(7, id.getHash().length()));
	}
}
