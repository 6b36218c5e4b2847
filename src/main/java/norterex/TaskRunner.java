/*
 * Puts background work into one TaskQueue per scheduling rule; all the queues are built on the
 * same executor. getScheduler returns this runner itself.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Runs a window's background tasks; it is its own scheduler, one queue per scheduling rule. */
public final class TaskRunner {
	private final Executor executor;
	private final WindowContext window;
	private final Map<SchedulingRule, TaskQueue> queues = new HashMap<>();

	public TaskRunner(@NotNull Executor executor, @NotNull WindowContext window) {
		this.executor = executor;
		this.window = window;
	}

	public @NotNull WindowContext getWindowContext() {
		return window;
	}

	public @NotNull TaskRunner getScheduler() {
		return this;
	}

	/**
	 * Synchronized because the map is a plain HashMap: two threads scheduling the first task of a
	 * rule must not create two queues for it.
	 */
	public synchronized void schedule(@NotNull Runnable task, @NotNull SchedulingRule rule) {
		queues.computeIfAbsent(rule, r -> new TaskQueue(executor)).enqueue(task);
	}
}
