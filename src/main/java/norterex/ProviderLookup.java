package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.syntevo.norterex.AppContext;
import org.jetbrains.annotations.NotNull;

/** Finds the configured sites (with account and project) that serve a repository's remotes. */
public final class ProviderLookup {
	/** The project with the site (and account) of the repository's remotes on its host. */
	static @NotNull ProjectChoice lookup(@NotNull ProjectId project, @NotNull RepositoryModel repository, @NotNull RemoteResolver resolver) {
		final SettingsEntry entry = resolver.getEntries().stream().filter(e -> e.getSite().getHost().equalsIgnoreCase(project.getHost())).findFirst().orElse(resolver.getEntries().getFirst());
		return new ProjectChoice(new LinkedProject(project, entry.getSite().toRepoRef(project.getPath())), false);
	}

	/** The projects the repository's remotes point at, with their sites. */
	static @NotNull Set<RepoRef> getLinkedRepositories(@NotNull RemoteResolver resolver, @NotNull RepositoryModel repository) {
		return resolver.getEntries().stream().map(SettingsEntry::getRepoRef).collect(Collectors.toSet());
	}

	public static @NotNull List<ProviderEntry> find(@NotNull RepoKey key, @NotNull AppContext context, @NotNull ProviderType type) throws GitHubException {
		final Set<ConfigEntry> sites = context.getSiteConfig().getEntries().stream().filter(type::accepts).collect(Collectors.toSet());
		final RemoteResolver resolver = RemoteResolver.resolve(key.getRepository().getGitRepository(), sites, false);
		final List<ProviderEntry> entries = new ArrayList<>();
		if (resolver != null) {
			final String chosen = context.getRoot().getMap("providers").get(key.toString(), "");
			for (SettingsEntry entry : resolver.getEntries()) {
				final ProviderEntry candidate = type == ProviderType.gitlab ? new ProviderSite(entry) : new ProviderEntry(type, entry);
				entries.add(chosen.equals(candidate.getId()) ? 0 : entries.size(), candidate);
			}
		}
		return entries;
	}
}
