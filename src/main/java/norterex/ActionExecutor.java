package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the actions (jobs) a window starts. */
public interface ActionExecutor {
	/**
	 * Runs the given action; the action must not be null.
	 */
	void run(@NotNull Action action);
}
