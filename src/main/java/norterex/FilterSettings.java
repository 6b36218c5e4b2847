package norterex;

import org.jetbrains.annotations.NotNull;

/** The pull-request scope of the history panel, kept in the preferences ("pullRequestScope"). */
public final class FilterSettings {
	static final String KEY = "pullRequestScope";
	private final ConfigMap preferences;

	public FilterSettings(@NotNull ConfigMap preferences) {
		this.preferences = preferences;
	}

	public @NotNull AssignmentScope getPullRequestScope() {
		return AssignmentScope.valueOf(preferences.get(KEY, AssignmentScope.ALL.name()));
	}

	public void setPullRequestScope(@NotNull AssignmentScope scope) {
		preferences.put(KEY, scope.name());
	}
}
