package norterex;

import org.jetbrains.annotations.NotNull;

/** A project on a configured GitLab site. */
public class ProjectMeta extends RepoRef {
	public ProjectMeta(@NotNull ConfigEntry site, @NotNull String project) {
		super(site, project);
	}
}
