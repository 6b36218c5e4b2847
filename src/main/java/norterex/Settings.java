package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's settings: its configuration and how it resolves object names. */
public interface Settings extends ConfigStore {
	/** The commit a name (a ref or an id) stands for; null for the null id or an unknown name. */
	@Nullable CommitId resolveObject(@NotNull String name) throws GitHubException;

	/** A commit id in short form, as shown to the user. */
	static @NotNull String formatCommitId(@NotNull CommitId id) {
		return id.getId().substring(0, Math.min(8, id.getId().length()));
	}
}
