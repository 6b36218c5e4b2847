package norterex;

import java.net.URI;
import java.net.http.HttpClient;

import org.jetbrains.annotations.NotNull;

/** Where and how to reach a site's API. */
public record SiteConfig(@NotNull URI api, @NotNull HttpClient http) {
}
