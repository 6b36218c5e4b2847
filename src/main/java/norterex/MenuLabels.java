package norterex;

import org.jetbrains.annotations.NotNull;

public final class MenuLabels {
	private MenuLabels() {
	}

	/** An ampersand shows as itself, not as a mnemonic. */
	public static @NotNull String escape(@NotNull String text) {
		return text.replace("&", "&&");
	}

	/** The first line, shortened to fit a menu. */
	public static @NotNull String toMenuText(@NotNull String text) {
		final String line = text.strip().lines().findFirst().orElse("");
		return escape(line.length() > 50 ? Texts.ellipsize(line.substring(0, 50)) : line);
	}
}
