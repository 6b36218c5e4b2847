package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

public final class GitDirectories {
	/** Whether the folder is a work tree (with a .git folder or file) or a bare repository. */
	public static boolean isValid(Path location) {
		return Files.exists(location.resolve(".git"))
				|| Files.isRegularFile(location.resolve("HEAD")) && Files.isDirectory(location.resolve("objects")) && Files.isDirectory(location.resolve("refs"));
	}
}
