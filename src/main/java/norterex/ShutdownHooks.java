/*
 * Registers each hook as a named thread with the runtime and keeps it in a map by name.
 */
package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** Work run when the program ends. */
public final class ShutdownHooks {
	static final Map<String, Thread> HOOKS = new ConcurrentHashMap<>();

	public static void register(@NotNull String name, @NotNull Runnable hook) {
		final Thread thread = new Thread(hook, name);
		// A repeated name replaces the map entry, and both threads stay registered.
		HOOKS.put(name, thread);
		Runtime.getRuntime().addShutdownHook(thread);
	}
}
