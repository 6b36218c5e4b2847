package norterex;

import org.jetbrains.annotations.NotNull;

/** Holds state per repository and tells listeners about changes. */
public interface StateSource {
	boolean isCached(@NotNull RepositoryRoot root);

	void addListener(@NotNull StateListener listener);
}
