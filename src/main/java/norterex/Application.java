package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** The running program as the hosting parts see it: its executor, its settings and its main window. */
public interface Application extends RepoHandle {
	@NotNull Executor getExecutor();

	@NotNull Preferences getProviderSettings();

	@NotNull ShellProvider getShellProvider();

	default @NotNull Application getUi() {
		return this;
	}

	default @NotNull Application getMainWindow() {
		return this;
	}
}
