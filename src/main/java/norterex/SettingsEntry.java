/*
 * Holds a site entry, a project id and remote names, and derives the account and the repository
 * reference from the site.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/** A configured site (with its account) that serves a project some git remotes point at. */
public class SettingsEntry {
	private final ConfigEntry site;
	private final ProjectId project;
	private final Collection<String> remotes;

	public SettingsEntry(@NotNull ConfigEntry site, @NotNull ProjectId project, @NotNull Collection<String> remotes) {
		this.site = site;
		this.project = project;
		this.remotes = remotes;
	}

	public @NotNull ConfigEntry getSite() {
		return site;
	}

	public @NotNull Account getAccount() {
		// Builds a new account object from the site's account on every call.
		return new Account(site.getAccount());
	}

	public @NotNull ProjectId getProjectId() {
		return project;
	}

	/**
	 * getKey and getSettings return the same project id as getProjectId.
	 */
	public @NotNull ProjectId getKey() {
		return project;
	}

	public @NotNull ProjectId getSettings() {
		return project;
	}

	public @NotNull Collection<String> getRemotes() {
		return remotes;
	}

	public @NotNull RepoRef getRepoRef() {
		return site.toRepoRef(project.getPath());
	}
}
