package norterex;

import org.jetbrains.annotations.NotNull;

/** A fetch refspec: [+]source:destination. */
public record Refspec(@NotNull String source, @NotNull String destination, boolean force) {
	public static @NotNull Refspec create(@NotNull String source, @NotNull String destination, boolean force) {
		return new Refspec(source, destination, force);
	}

	public @NotNull String getSpec() {
		// For example, force with "a" and "b" gives "+a:b", and without force it gives "a:b".
		return (force ? "+" : "") + source + ":" + destination;
	}
}
