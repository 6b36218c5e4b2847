package norterex;

import org.jetbrains.annotations.NotNull;

/** The options a command was last run with, kept in the settings. */
public record CommandOptions(@NotNull ConfigMap map) {
	public static @NotNull CommandOptions of(@NotNull String command, @NotNull RunContext settings) {
		return new CommandOptions(settings.getStore().getMap(command));
	}
}
