/*
 * Collects state listeners and tells each of them the source of a change, in the order they were
 * added.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** Thread-safe list of state listeners. */
public final class ListenerList {
	/**
	 * Copy-on-write lets a listener be added during fire without a
	 * ConcurrentModificationException; the running loop does not see the new listener.
	 */
	private final List<StateListener> listeners = new CopyOnWriteArrayList<>();

	public void add(@NotNull StateListener listener) {
		listeners.add(listener);
	}

	public void fire(@NotNull Object source) {
		listeners.forEach(listener -> listener.stateChanged(source));
	}
}
