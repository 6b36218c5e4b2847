package norterex;

import org.jetbrains.annotations.NotNull;

/** Told when a repository has changed on disk. */
public interface RepositoryRootListener {
	void refreshIfCurrent(@NotNull RepositoryRoot root);
}
