package norterex;

import org.jetbrains.annotations.NotNull;

/** A configured GitLab site (type "gitlab"): API URL, token, account. */
public class GitLabOption extends ConfigEntry {
	public GitLabOption(@NotNull ConfigMap map) {
		super(map);
	}
}
