package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A project on a configured GitLab site, with the site's API URL and token. */
public class SiteSettings extends ProjectId {
	final String url;
	final @Nullable String token;

	public SiteSettings(@NotNull GitLabOption site, @NotNull String path) {
		super(site.getHost(), path);
		this.url = site.getUrl().replaceFirst("/$", "");
		this.token = site.getToken();
	}
}
