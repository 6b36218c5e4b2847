package norterex;

import org.jetbrains.annotations.NotNull;

public interface ProgressListener {
	/** Called in any thread when a command of a refresh starts (visible) or the refresh ends. */
	void onProgress(@NotNull String commandName, boolean visible);
}
