package norterex;

import java.net.http.HttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Creates the REST client for a project on a GitLab site. */
public final class GitLabClientFactory {
	private GitLabClientFactory() {
	}

	public static @NotNull GitLabApi create(boolean interactive, @NotNull HttpClient http, @NotNull RepoKey repository, @NotNull SiteSettings settings, @Nullable ProgressMonitor monitor) {
		return new GitLabApi(http, settings);
	}
}
