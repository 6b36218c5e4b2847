package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.syntevo.norterex.AppContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the configured sites (with account and project) that serve a repository's remotes. */
public final class ProviderLookup {
	/** The ids of all providers, for the provider menus. */
	public static final Set<ProviderId> FOR_MENU = Set.of(new ProviderId(ProviderType.github), new ProviderId(ProviderType.gitlab));

	/** The candidates of all providers for the repository (all), or else only the chosen one if the user chose one. */
	public static @NotNull List<ProviderEntry> find(@NotNull RepoKey key, @NotNull RepoHandle handle, boolean all) {
		final List<ProviderEntry> entries = new ArrayList<>();
		for (ProviderType type : ProviderType.values()) {
			try {
				find(key, handle.getAppContext(), type).forEach(entry -> {
					entry.repository = key;
					entries.add(entry);
				});
			}
			catch (GitHubException e) {
				LoggerFactory.getLogger("norterex.provider").warn(e.getMessage());
			}
		}
		final String chosen = handle.getAppContext().getRoot().getMap("providers").get(key.toString(), "");
		return all ? entries : entries.stream().filter(e -> e.getId().equals(chosen)).findFirst().map(List::of).orElse(entries);
	}

	/** Stores the entry as the repository's chosen provider, or clears the choice (null); true if it changed. */
	public static boolean perform(@Nullable ProviderEntry entry, @NotNull Supplier<List<ProviderEntry>> all, @NotNull RepoHandle handle, boolean detached) {
		final List<ProviderEntry> entries = all.get();
		final RepoKey key = entry != null ? entry.repository : entries.isEmpty() ? null : entries.getFirst().repository;
		if (key == null) {
			return false;
		}
		final ConfigMap providers = handle.getAppContext().getRoot().getMap("providers");
		final String before = providers.get(key.toString(), "");
		if (entry != null) {
			providers.put(key.toString(), entry.getId());
		}
		else {
			providers.remove(key.toString());
		}
		return !before.equals(providers.get(key.toString(), ""));
	}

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
