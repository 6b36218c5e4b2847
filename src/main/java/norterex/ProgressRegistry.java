package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** The progress of a window's refresh, for the panels that show it. */
public final class ProgressRegistry {
	private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull ProgressListener listener) {
		listeners.add(listener);
	}

	public void fire(@NotNull String commandName, boolean visible) {
		for (ProgressListener listener : listeners) {
			listener.onProgress(commandName, visible);
		}
	}
}
