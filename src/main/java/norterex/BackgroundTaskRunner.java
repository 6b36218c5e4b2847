/*
 * Runs each task on the executor, passing itself as the environment factory, task context and
 * progress, then queues the returned UI action to run on the UI thread with the same monitor.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Runs tasks on the executor and their results on the UI thread; failures are shown. */
public final class BackgroundTaskRunner implements ClientEnvironmentFactory, TaskContext, TaskProgress {
	private final Executor executor;
	private final ProgressMonitor monitor;

	public BackgroundTaskRunner(@NotNull Executor executor, @NotNull ProgressMonitor monitor) {
		this.executor = executor;
		this.monitor = monitor;
	}

	public void submit(@NotNull BackgroundTask task) {
		executor.execute(() -> {
			try {
				final UiAction result = task.run(this, this, this, monitor);
				ErrorDialogs.runLater(() -> result.runInEdt(monitor), null);
			}
			catch (GitHubException e) {
				// A GitHubException ends the task with an error message and no UI action; other
				// exceptions are not caught here.
				ErrorDialogs.showError(e.getMessage());
			}
		});
	}

	@Override
	public @NotNull ClientEnvironment createClientEnvironment(@NotNull Repository repository) {
		// Creates a new environment for the repository on each call.
		return new ClientEnvironment(repository);
	}
}
