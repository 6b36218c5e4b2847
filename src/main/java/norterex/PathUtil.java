/*
 * Converts a path to its absolute, normalized string form.
 */
package norterex;

import java.nio.file.Path;

public final class PathUtil {
	public static String toPathString(Path path) {
		return path.toAbsolutePath().normalize().toString();
	}
}
