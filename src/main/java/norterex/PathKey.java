package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A folder as a key: equal when the normalized absolute paths are. */
public record PathKey(@NotNull Path path) {
	public PathKey {
		path = path.toAbsolutePath().normalize();
	}

	public static boolean equal(@Nullable PathKey a, @Nullable PathKey b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean sameRoot(@Nullable RepositoryRoot a, @Nullable RepositoryRoot b) {
		return a == null || b == null ? a == b : equal(new PathKey(a.getPath()), new PathKey(b.getPath()));
	}
}
