/*
 * Creates temporary files and deletes files or whole folder trees. Each path that cannot be
 * deleted is reported to a handler instead of throwing.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TempFiles {
	public static @NotNull Path createTempFile(@NotNull String prefix, @Nullable String suffix, @NotNull Path dir) throws IOException {
		// Files.createTempFile puts a random part between the prefix and the suffix; a null suffix
		// gives ".tmp".
		return Files.createTempFile(dir, prefix, suffix);
	}

	public static void delete(@NotNull Path file) {
		// Works for a plain file too, since Files.walk of a file yields only that file.
		deleteTree(file, false, DeleteHandler.DEFAULT, DeleteHandler.DEFAULT);
	}

	/** Deletes the folder with all it holds, or only what it holds. */
	public static void deleteTree(@NotNull Path dir, boolean contentsOnly, @NotNull DeleteHandler files, @NotNull DeleteHandler dirs) {
		final List<Path> paths;
		try (Stream<Path> walk = Files.walk(dir)) {
			// Reverse order puts children before their parent, e.g. a/b/c, a/b, a, so each folder
			// is already empty when it is deleted.
			paths = walk.sorted(Comparator.reverseOrder()).toList();
		}
		catch (IOException e) {
			return;
		}
		for (Path path : paths) {
			try {
				// With contentsOnly the root itself is kept.
				if (!contentsOnly || !path.equals(dir)) {
					// A failure goes to the dirs or the files handler, depending on what the path
					// is, and the loop goes on.
					Files.delete(path);
				}
			}
			catch (IOException e) {
				(Files.isDirectory(path) ? dirs : files).failed(path);
			}
		}
	}
}
