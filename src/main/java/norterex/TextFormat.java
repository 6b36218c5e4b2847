package norterex;

import org.jetbrains.annotations.NotNull;

/** Text formatting for the UI. */
public final class TextFormat {
	private TextFormat() {
	}

	/** A command name as menu label: an ellipsis because it opens a dialog, '&' escaped. */
	public static @NotNull String toMenuLabel(@NotNull String name) {
		return name.replace("&", "&&") + "...";
	}
}
