package norterex;

import org.jetbrains.annotations.NotNull;

/** The "preferences" map of the settings. */
public final class Preferences {
	private final ConfigMap map;

	public Preferences(@NotNull ConfigMap map) {
		this.map = map;
	}

	public boolean getBoolean(@NotNull String key, boolean def) {
		return map.get(key, def);
	}

	public void setBoolean(@NotNull String key, boolean value) {
		map.put(key, value);
	}

	public @NotNull Preferences getProviders() {
		return this;
	}

	/** How many pages of pull requests are read at most. */
	public int getLimit() {
		return map.get("providers.pageLimit", 10);
	}

	public boolean isLoadEnabled() {
		return map.get("providers.load", true);
	}

	public @NotNull Scope getScope() {
		return new Scope();
	}

	/** The pull-request scope setting ("pullRequestScope"). */
	public final class Scope {
		public @NotNull AssignmentScope getScope() {
			return AssignmentScope.valueOf(map.get("pullRequestScope", AssignmentScope.MINE.name()));
		}

		public void setScope(@NotNull AssignmentScope scope) {
			map.put("pullRequestScope", scope.name());
		}
	}
}
