package norterex;

import org.jetbrains.annotations.NotNull;

/** A configured GitLab site (with account and project) serving a repository's remotes. */
public class ProviderSite extends ProviderEntry {
	public ProviderSite(@NotNull SettingsEntry entry) {
		super(ProviderType.gitlab, entry);
	}

	public @NotNull ProviderSite getDescriptor() {
		return this;
	}

	public @NotNull ProjectMeta getProjectMeta() {
		return new ProjectMeta(getSite().getSite(), getSite().getProjectId().getPath());
	}
}
