/*
 * Wraps a configuration map for a hosting site plus a project path, either from stored config or
 * copied from a site's map. The name, link and string form are derived from the host, web URL and
 * project.
 */
package norterex;

import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;

/** A project (owner/repo) on a configured hosting site, with the account used for it. */
public class RepoRef extends ConfigEntry implements ConfigValue {
	public RepoRef(@NotNull ConfigMap map) {
		super(map);
	}

	public RepoRef(@NotNull ConfigEntry site, @NotNull String project) {
		this(detached(site, project));
	}

	private static ConfigMap detached(ConfigEntry site, String project) {
		// Works on a deep copy, so the site's own map keeps its token; the copy drops the token
		// and gains the site's URL and the project path.
		final JsonObject json = site.map.json.deepCopy();
		json.remove("token");
		json.addProperty("url", site.getUrl());
		json.addProperty("project", project);
		return new ConfigMap(json, null, json);
	}

	public @NotNull String getProject() {
		return map.get("project", "");
	}

	public @NotNull String getSiteId() {
		return getUrl();
	}

	public @NotNull String getName() {
		return getHost();
	}

	/** The site's web root, below which the projects lie. */
	public static @NotNull WebUrl getBaseRef(@NotNull RepoRef ref) {
		return new WebUrl(ref.getWebUrl());
	}

	public static @NotNull RepoLink toLink(@NotNull RepoRef ref) {
		// Resolves the project path against the site's web root.
		return new RepoLink(WebUrl.resolve(getBaseRef(ref), ref.getProject()).toString());
	}

	@Override
	public String toString() {
		return getHost() + "/" + getProject();
	}
}
