package norterex;

import org.jetbrains.annotations.NotNull;

/** What GitLab says for the token's user about the project: its base project (a fork's parent). */
public class CurrentUser extends RunInfo {
	public CurrentUser(@NotNull ProjectId base) {
		super(base);
	}
}
