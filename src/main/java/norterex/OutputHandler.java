package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives what a git command prints: each line of standard output and of error output. */
public interface OutputHandler {
	default void showExecutedCommand(@Nullable Path workingDir, @NotNull List commandLine) {
	}

	default void onOutput(@NotNull String text) {
	}

	void addRefLine(@NotNull String line);

	default void onError(@NotNull String errorLine) {
	}
}
