package norterex;

import org.jetbrains.annotations.NotNull;

/** The pull-request scope of the history panel, kept in the preferences. */
public final class FilterSettings {
	private final Preferences preferences;

	public FilterSettings(@NotNull Preferences preferences) {
		this.preferences = preferences;
	}

	public @NotNull AssignmentScope getPullRequestScope() {
		return preferences.getScope().getScope();
	}

	public void setPullRequestScope(@NotNull AssignmentScope scope) {
		preferences.getScope().setScope(scope);
	}
}
