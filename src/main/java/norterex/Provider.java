/*
 * Base of hosting providers. Subclasses supply the kind, style, history provider and operations,
 * and the last three may be null. Each instance owns one Counters object, returned by
 * getStorageKey.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Provider {
	private final Counters counters = new Counters();

	public abstract @NotNull ProviderKind getKind();

	public abstract @Nullable SettingsPanel getStyle();

	public abstract @Nullable AbstractPullRequestProvider createHistory();

	public abstract @Nullable Backend getOperations();

	public @NotNull Counters getStorageKey() {
		return counters;
	}
}
