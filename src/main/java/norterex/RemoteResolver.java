package norterex;

import java.net.URI;
import java.net.http.HttpClient;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Matches the git remotes of a repository against configured hosting sites. */
public final class RemoteResolver {
	// [scheme://][user@]host[:port](:|/)path[.git]
	private static final Pattern REMOTE = Pattern.compile("(?:[a-z+]+://)?(?:[^@/]+@)?([^/:]+(?::\\d+)?)[:/]/?(.+?/.+?)(?:\\.git)?/?");

	private final List<SettingsEntry> entries;

	private RemoteResolver(@NotNull List<SettingsEntry> entries) {
		this.entries = entries;
	}

	/** One entry per site (account) and project; null if no remote of the repository belongs to one of the sites. */
	public static @Nullable RemoteResolver resolve(@NotNull GitRepository repository, @NotNull Set<? extends ConfigEntry> sites, boolean all) throws GitHubException {
		return resolve(repository.getConfig().getRemotes(), sites);
	}

	public static @Nullable RemoteResolver create(@NotNull RemoteConfig config, @NotNull Set<? extends ConfigEntry> sites, boolean all) {
		return resolve(config.getRemotes(), sites);
	}

	private static @Nullable RemoteResolver resolve(@NotNull Collection<Remote> remotes, @NotNull Set<? extends ConfigEntry> sites) {
		final Map<String, SettingsEntry> found = new LinkedHashMap<>();
		for (ConfigEntry site : sites) {
			for (Remote remote : remotes) {
				final ProjectId parsed = parseRemote(remote.getUrl());
				if (parsed != null && parsed.getHost().equalsIgnoreCase(site.getHost())) {
					final ProjectId project = new ProjectId(parsed.getHost(), parsed.getPath(), remote.getName());
					found.computeIfAbsent(site.getUrl() + " " + site.getAccount() + " " + project.getPath(),
							key -> new SettingsEntry(site, project, new ArrayList<>())).getRemotes().add(remote.getName());
				}
			}
		}
		return found.isEmpty() ? null : new RemoteResolver(List.copyOf(found.values()));
	}

	/** Host and owner/repo of a remote URL (https, ssh or scp-like); null for a local path. */
	public static @Nullable ProjectId parseRemote(@Nullable String url) {
		final Matcher matcher = REMOTE.matcher(url != null ? url : "");
		return matcher.matches() && !url.startsWith("file:") ? new ProjectId(matcher.group(1), matcher.group(2)) : null;
	}

	public static @NotNull SiteConfig toSiteConfig(@NotNull SiteSession session, @NotNull HttpClient http) {
		return new SiteConfig(URI.create(session.url()), http);
	}

	/** The project (host, owner/repo) a web address on a site lies in; null above project level. */
	public static @Nullable ProjectId toProjectId(@NotNull ResolvedLocation location) {
		final String[] segments = location.path().split("/");
		return segments.length < 2 ? null : new ProjectId(URI.create(location.base().url).getAuthority(), segments[0] + "/" + segments[1]);
	}

	public @NotNull List<SettingsEntry> getEntries() {
		return entries;
	}
}
