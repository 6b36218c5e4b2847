package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Tells the window's parts that a setting (by key, e.g. "settings.preferences") changed. */
public final class Navigator {
	private final List<Consumer<String>> listeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull Consumer<String> listener) {
		listeners.add(listener);
	}

	public void fireChanged(@NotNull String key) {
		for (Consumer<String> listener : listeners) {
			listener.accept(key);
		}
	}
}
