package norterex;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** Which runs to read: the remotes, the commits (run keys), and how a run's branch maps to the repository's refs. */
public record ActionRequest(@NotNull Collection<ObjectId> objectIds, @NotNull Collection<RunMapper> runMappers,
                            @NotNull Function<GitRef, Set<GitRef>> refMapper) {
	public @NotNull Collection<ObjectId> getObjectIds() {
		return objectIds;
	}

	public @NotNull Collection<RunMapper> getRunMappers() {
		return runMappers;
	}

	public @NotNull Function<GitRef, Set<GitRef>> getRefMapper() {
		return refMapper;
	}
}
