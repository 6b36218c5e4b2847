package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FileUtils {
	/** Whether the file is gone. */
	public static boolean delete(Path file) {
		try {
			Files.deleteIfExists(file);
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	/** A path as a git argument. */
	public static String toArg(Path path) {
		return GitPaths.toGitPath(path);
	}
}
