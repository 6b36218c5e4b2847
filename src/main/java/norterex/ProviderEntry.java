package norterex;

import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One candidate hosting provider of a repository: a provider on a configured site, matched by a settings entry. */
public class ProviderEntry {
	private final ProviderType type;
	private final SettingsEntry entry;
	// the repository this candidate was found for
	@Nullable RepoKey repository;

	public ProviderEntry(@NotNull ProviderType type, @NotNull SettingsEntry entry) {
		this.type = type;
		this.entry = entry;
	}

	public @NotNull ProviderId getProviderId() {
		return new ProviderId(type);
	}

	public @NotNull SettingsEntry getSite() {
		return entry;
	}

	public @NotNull Connection getConnection() {
		return new Connection(new GitHubConfig(entry.getProjectId(), new LinkedHashMap<>()), entry.getRepoRef(), entry.getAccount(), null);
	}

	public @NotNull List<SettingsEntry> getAccountLinks() {
		return List.of(entry);
	}

	public @NotNull ProviderEntry getCandidate() {
		return this;
	}

	public @NotNull ProviderEntry getProvider() {
		return this;
	}

	public @NotNull String getId() {
		return type + " " + entry.getSite().getUrl();
	}

	public @NotNull String getDisplayName() {
		return getProviderId().getDisplayName() + " (" + entry.getSite().getHost() + ")";
	}
}
