package norterex;

import org.jetbrains.annotations.NotNull;

/** A remote of the repository's config: its name and URL. */
public record Remote(@NotNull String name, @NotNull String url) {
	public @NotNull String getName() {
		return name;
	}

	public @NotNull String getUrl() {
		return url;
	}
}
