package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class GitPaths {
	/** A path as git takes it, with forward slashes. */
	public static @NotNull String toGitPath(@NotNull Path path) {
		return path.toString().replace('\\', '/');
	}

	/** A temporary file holding the message, for git's -F option. */
	public static @NotNull Path writeMessageFile(@NotNull String message, @NotNull ConfigStore config) throws GitHubException {
		try {
			final Path file = Files.createTempFile("norterex-message", ".txt");
			file.toFile().deleteOnExit();
			return Files.writeString(file, message, StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new GitHubException(e);
		}
	}
}
