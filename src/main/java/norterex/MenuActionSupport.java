package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A menu provider whose menu follows a changing state. */
public interface MenuActionSupport extends MenuProvider {
	void runWhenReady(@NotNull Runnable runnable);

	@Nullable MenuContributor createMenuContributor();

	@Override
	default @Nullable MenuContent createMenu() {
		return createMenuContributor();
	}

	@Override
	default boolean isLazy() {
		return false;
	}
}
