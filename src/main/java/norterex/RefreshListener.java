package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Listener to trigger a refresh.
 */
public interface RefreshListener {

	/**
	 * No-op refresh listener.
	 */
	RefreshListener NO_OP = provider -> {
	};

	/**
	 * Trigger a refresh for a given provider.
	 *
	 * @param provider The provider to refresh.
	 */
	void refresh(@NotNull RemoteProvider provider);

}
