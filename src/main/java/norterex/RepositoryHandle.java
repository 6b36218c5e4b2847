package norterex;

import org.jetbrains.annotations.NotNull;

/** An open repository that git commands run in. */
public interface RepositoryHandle {
	@NotNull GitContext getContext();
}
