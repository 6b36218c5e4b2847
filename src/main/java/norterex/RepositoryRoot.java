package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A repository's work tree, the folder git runs in. */
public interface RepositoryRoot {
	@NotNull Path getPath();

	/** The file of a repository path; it must stay inside the work tree. */
	default @NotNull Path resolve(@NotNull ObjectType file) throws PathResolveException {
		final Path path = getPath().resolve(file.getPathString()).normalize();
		if (!path.startsWith(getPath())) {
			throw new PathResolveException("'" + file.getPathString() + "' is not inside the repository");
		}
		return path;
	}
}
