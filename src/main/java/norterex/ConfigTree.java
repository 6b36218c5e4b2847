/*
 * Reads hosting-site entries from the "sites" section of the settings map and project links from
 * its "links" map. Site entries are rebuilt on every call, so each lookup sees the current
 * settings. resolve matches a reference by URL and account. The link methods read or write one map
 * keyed by a web URL's string form.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hosting sites of the settings ("sites") and the project links ("links"). */
public final class ConfigTree {
	private final ConfigMap root;

	public ConfigTree(@NotNull ConfigMap root) {
		this.root = root;
	}

	public @NotNull List<ConfigEntry> getEntries() {
		final List<ConfigEntry> entries = new ArrayList<>();
		for (ConfigMap map : root.getSection("sites").getMaps()) {
			// A map whose type is "gitlab" becomes a GitLabOption; any other type, including a
			// missing one, becomes a GitHubSiteEntry.
			entries.add("gitlab".equals(map.get("type", "")) ? new GitLabOption(map) : new GitHubSiteEntry(map));
		}
		return entries;
	}

	public @NotNull Set<ConfigEntry> getEntries(@NotNull String type) {
		final Set<ConfigEntry> entries = new LinkedHashSet<>();
		for (ConfigEntry entry : getEntries()) {
			if (entry.getType().equals(type)) {
				entries.add(entry);
			}
		}
		return entries;
	}

	/** URL and token of the site and account the reference names; no token if none is configured. */
	public @NotNull SiteSession resolve(@NotNull RepoRef ref, boolean interactive, @Nullable ProgressMonitor monitor) {
		for (ConfigEntry entry : getEntries()) {
			if (entry.getUrl().equals(ref.getUrl()) && entry.getAccount().equals(ref.getAccount())) {
				return new SiteSession(entry.getUrl(), entry.getToken());
			}
		}
		// With no matching entry, the reference's own URL is kept and the token is null.
		return new SiteSession(ref.getUrl(), null);
	}

	public @Nullable ConfigEntry getEntry(@NotNull WebUrl ref) {
		final ConfigMap links = root.getMap("links");
		return links.find(ref.toString()) instanceof JsonObject json ? new RepoRef(links.child(json)) : null;
	}

	public void setEntry(@NotNull WebUrl ref, @NotNull ConfigValue value) {
		final ConfigMap link = root.getMap("links").getMap(ref.toString());
		// The value must be a ConfigEntry, and each of its map's entries is copied as a string.
		for (Map.Entry<String, JsonElement> entry : ((ConfigEntry) value).map.json.entrySet()) {
			link.put(entry.getKey(), entry.getValue().getAsString());
		}
	}
}
