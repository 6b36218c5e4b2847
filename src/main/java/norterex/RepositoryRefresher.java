package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Refreshes the given repositories (or their hosting providers) now. */
public interface RepositoryRefresher {
	void refreshNow(@NotNull Set<?> repositories);
}
