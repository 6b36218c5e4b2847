package norterex;

import org.jetbrains.annotations.NotNull;

/** Work off the UI thread whose result runs on the UI thread. */
public interface BackgroundTask {
	@NotNull UiAction run(@NotNull ClientEnvironmentFactory factory, @NotNull TaskContext context, @NotNull TaskProgress progress, @NotNull ProgressMonitor monitor) throws GitHubException;
}
