package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The API URL and token of a site for one account. */
public record SiteSession(@NotNull String url, @Nullable String token) {
	public @Nullable String getToken() {
		return token;
	}
}
