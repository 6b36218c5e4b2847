package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Matches a repository's remote against the configured GitLab sites: one entry per site (account). */
public final class ConfigLookup {
	private final List<SettingsEntry> entries;

	private ConfigLookup(@NotNull List<SettingsEntry> entries) {
		this.entries = entries;
	}

	/** Null if the remote belongs to none of the sites. */
	public static @Nullable ConfigLookup create(@Nullable Remote remote, @NotNull Set<GitLabOption> sites, boolean all) {
		final ProjectId project = remote != null ? RemoteResolver.parseRemote(remote.getUrl()) : null;
		final List<SettingsEntry> entries = new ArrayList<>();
		for (GitLabOption site : sites) {
			if (project != null && project.getHost().equalsIgnoreCase(site.getHost())) {
				entries.add(new SettingsEntry(site, new SiteSettings(site, project.getPath()), List.of(remote.getName())));
			}
		}
		return entries.isEmpty() ? null : new ConfigLookup(entries);
	}

	public @NotNull List<SettingsEntry> getEntries() {
		return entries;
	}
}
