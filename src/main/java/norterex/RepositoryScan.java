package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository and its submodules, as git lists them. */
public final class RepositoryScan {
	private final Set<Path> paths = new LinkedHashSet<>();

	/** Null for a folder that is not a repository. */
	public static @Nullable RepositoryScan open(@NotNull Path location, @NotNull GitEnvironment environment) throws GitHubException {
		if (!GitDirectories.isValid(location)) {
			return null;
		}
		final RepositoryScan scan = new RepositoryScan();
		scan.paths.add(location);
		if (Files.exists(location.resolve(".git"))) {
			environment.run(location, 0, "submodule", "--quiet", "foreach", "--recursive", "pwd").forEach(path -> scan.paths.add(Path.of(path)));
		}
		return scan;
	}

	public @NotNull Set<Path> getPaths() {
		return paths;
	}
}
