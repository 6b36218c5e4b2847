package norterex;

import org.jetbrains.annotations.Nullable;

/** A view showing one repository at a time. */
public interface RepositoryView {
	@Nullable RepositoryRoot getRoot();
}
