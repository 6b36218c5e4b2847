/*
 * A process-wide map from repository and branch to project, shared by all callers and guarded by
 * the class lock. When a branch is renamed, update drops the old key before it adds the new one.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps which project each branch of a site project belongs to, following renames. */
final class Updater {
	private static final Map<Pair<String, GitRef>, ProjectId> projects = new HashMap<>();

	static synchronized void update(@NotNull GitRef ref, @Nullable GitRef oldRef, @NotNull ProjectId project, @NotNull RepoRef repoRef) {
		if (oldRef != null) {
			// Keys use the repo ref's string form, so different RepoRef objects with equal strings
			// meet on one entry.
			projects.remove(new Pair<>(repoRef.toString(), oldRef));
		}
		projects.put(new Pair<>(repoRef.toString(), ref), project);
	}

	static synchronized @Nullable ProjectId projectOf(@NotNull RepoRef repoRef, @NotNull GitRef ref) {
		return projects.get(new Pair<>(repoRef.toString(), ref));
	}
}
