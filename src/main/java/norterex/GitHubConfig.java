/*
 * Maps a remote name to its configured project and falls back to the default one. getProjectId
 * looks up the id's name and returns the default for a null id or an unknown name. getProjectIds
 * lists the default alone only while the map is empty.
 */
package norterex;

import java.util.Collection;
import java.util.List;
import java.util.SequencedMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The projects configured for a repository: the default one and one per account id (or remote name). */
public class GitHubConfig {
	private final ProjectId defaultProject;
	private final SequencedMap<String, ? extends ProjectId> projects;

	public GitHubConfig(@NotNull ProjectId defaultProject, @NotNull SequencedMap<String, ? extends ProjectId> projects) {
		this.defaultProject = defaultProject;
		this.projects = projects;
	}

	public @NotNull ProjectId getDefaultProjectId() {
		return defaultProject;
	}

	public @NotNull ProjectId getProjectId(@Nullable ObjectId id) {
		final ProjectId project = id != null ? projects.get(id.name()) : null;
		return project != null ? project : defaultProject;
	}

	public @NotNull Collection<? extends ProjectId> getProjectIds() {
		return projects.isEmpty() ? List.of(defaultProject) : projects.values();
	}
}
