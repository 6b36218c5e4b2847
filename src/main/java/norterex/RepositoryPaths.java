/*
 * Resolves the files in list order against the work tree; one path outside it throws
 * PathResolveException, ending the whole call.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class RepositoryPaths {
	public static List<Path> resolveAll(List<ObjectType> files, RepositoryRoot root) throws PathResolveException {
		final List<Path> paths = new ArrayList<>();
		for (ObjectType file : files) {
			paths.add(root.resolve(file));
		}
		return paths;
	}
}
