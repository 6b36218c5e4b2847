package norterex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/** Runs a task again and again, with a fixed delay between runs, on a daemon thread. */
public final class PeriodicTimer {
	private PeriodicTimer() {
	}

	public static void schedule(int delayMillis, @NotNull Runnable task) {
		final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
			final Thread thread = new Thread(r, "periodic-timer");
			thread.setDaemon(true);
			return thread;
		});
		executor.scheduleWithFixedDelay(task, delayMillis, delayMillis, TimeUnit.MILLISECONDS);
	}
}
