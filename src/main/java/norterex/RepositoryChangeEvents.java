/*
 * Queues repository changes and hands them out later: fire records the latest change type per
 * repository, and flush copies and clears the queue under the class lock and then calls each
 * listener for each entry outside it. Listeners run in the thread that calls flush.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/** Changes of repositories: queued by {@link #fire}, delivered to the listeners (in the caller's thread) by {@link #flush}. */
public final class RepositoryChangeEvents {
	private static final Map<Repository, ChangeType> pending = new LinkedHashMap<>();
	private static final List<BiConsumer<Repository, ChangeType>> listeners = new CopyOnWriteArrayList<>();

	private RepositoryChangeEvents() {
	}

	public static void addListener(@NotNull BiConsumer<Repository, ChangeType> listener) {
		listeners.add(listener);
	}

	public static void removeListener(@NotNull BiConsumer<Repository, ChangeType> listener) {
		listeners.remove(listener);
	}

	public static synchronized void fire(@NotNull Repository repository, @NotNull ChangeType type) {
		// A second fire for the same repository before a flush replaces the type but keeps the
		// repository's first place in the order.
		pending.put(repository, type);
	}

	public static void flush() {
		final List<Map.Entry<Repository, ChangeType>> events;
		synchronized (RepositoryChangeEvents.class) {
			events = new ArrayList<>(pending.entrySet());
			pending.clear();
		}
		// The lock is not held here, so other threads can fire while listeners run; those events
		// wait for the next flush.
		for (Map.Entry<Repository, ChangeType> event : events) {
			for (BiConsumer<Repository, ChangeType> listener : listeners) {
				listener.accept(event.getKey(), event.getValue());
			}
		}
	}
}
