/*
 * A repository root backed by the given path, which getPath returns as it is.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public record PathRepositoryRoot(@NotNull Path path) implements RepositoryRoot {
	@Override public @NotNull Path getPath() {
		return path;
	}
}
