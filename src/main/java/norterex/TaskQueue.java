package norterex;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Runs tasks one after another on an executor; cancel drops the ones not yet started. */
public final class TaskQueue implements Cancellable {
	private final Executor executor;
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private boolean active;

	public TaskQueue(@NotNull Executor executor) {
		this.executor = executor;
	}

	public synchronized void enqueue(@NotNull Runnable task) {
		tasks.add(task);
		if (!active) {
			// Set under the lock before starting, so a second enqueue never starts a second
			// runner. One runner keeps the tasks in order.
			active = true;
			executor.execute(this::runNext);
		}
	}

	public synchronized boolean isActive() {
		return active;
	}

	@Override
	public synchronized void cancel() {
		// The running task is not stopped. active stays true until the runner finds the queue
		// empty.
		tasks.clear();
	}

	private void runNext() {
		while (true) {
			final Runnable task;
			synchronized (this) {
				task = tasks.poll();
				if (task == null) {
					// Cleared under the same lock as the poll, so a task enqueued after this
					// starts a fresh runner.
					active = false;
					return;
				}
			}
			// The task runs outside the lock, so enqueue and cancel do not wait for it.
			try {
				task.run();
			}
			catch (RuntimeException e) {
				executor.execute(this::runNext); // the tasks behind a failed one still run
				throw e;
			}
		}
	}
}
