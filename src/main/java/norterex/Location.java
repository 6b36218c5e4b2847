package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file of a repository: {@code path} relative to {@code root}, in {@code revision} or in the working tree (null). */
public record Location(@NotNull Path root, @NotNull String path, @Nullable String revision) {
	/** True for a committed version (it can be annotated). */
	public boolean isAvailable() {
		return revision != null;
	}
}
