package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The tokens of the configured sites, by host. */
public record Credentials(@NotNull ConfigTree sites) {
	public @Nullable String getToken(@NotNull String host) {
		for (ConfigEntry entry : sites.getEntries()) {
			if (entry.getHost().equals(host) && entry.getToken() != null) {
				return entry.getToken();
			}
		}
		return null;
	}
}
