package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One map of the settings naming a hosting site: type, API URL, token, account. */
public class ConfigEntry {
	final ConfigMap map;

	public ConfigEntry(@NotNull ConfigMap map) {
		this.map = map;
	}

	/** "github.com", "github.enterprise" or "gitlab". */
	public @NotNull String getType() {
		return map.get("type", "");
	}

	public @NotNull String getUrl() {
		return map.get("url", "github.com".equals(getType()) ? "https://api.github.com" : "");
	}

	public @Nullable String getToken() {
		return map.get("token", null);
	}

	public @NotNull String getAccount() {
		return map.get("account", "");
	}

	/** The host (with port) of the site's web pages and git remotes. */
	public @NotNull String getHost() {
		final URI uri = URI.create(getWebUrl());
		return uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
	}

	/** The site's web address: the API URL without its API path. */
	public @NotNull String getWebUrl() {
		return "github.com".equals(getType()) ? "https://github.com" : getUrl().replaceFirst("/api/v\\d+/?$", "");
	}

	/** The project on this site as a repository reference. */
	public @NotNull RepoRef toRepoRef(@NotNull String project) {
		return new RepoRef(this, project);
	}
}
