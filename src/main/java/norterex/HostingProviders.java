/*
 * Finds the hosting provider for a repository. The lookup must return exactly one entry; its type
 * then chooses the GitHub or the GitLab implementation. The icon, site-kind and backend queries
 * each do a new lookup and create a new provider.
 */
package norterex;

import java.util.List;
import java.util.Set;

import com.syntevo.norterex.AppContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hosting integrations (GitHub, GitLab) and the one serving a repository: its chosen provider entry. */
public final class HostingProviders {
	private final AppContext context;

	public HostingProviders(@NotNull AppContext context) {
		this.context = context;
	}

	public @NotNull Set<ProviderId> getProviders() {
		return ProviderLookup.FOR_MENU;
	}

	public @Nullable Provider getProvider(@Nullable Repository repository) {
		final List<ProviderEntry> entries = repository != null ? ProviderLookup.find(RepoKey.of(repository), context, false) : List.of();
		// No entry or several matching entries both give null, so an ambiguous repository gets no
		// provider.
		if (entries.size() != 1) {
			return null;
		}
		// Any type other than github goes to the GitLab implementation.
		return entries.getFirst().getProviderId().type() == ProviderType.github
				? GitHubAccess.create(repository, ProgressMonitor.NONE, context)
				: GitLabProvider.create(repository, ProgressMonitor.NONE, context);
	}

	public @NotNull ProviderKind getSiteInfo(@Nullable Repository repository) {
		final Provider provider = getProvider(repository);
		// No provider gives ProviderKind.NONE.
		return provider != null ? provider.getKind() : ProviderKind.NONE;
	}

	public @Nullable ProviderIcon getIcon(@NotNull Repository repository) {
		final Provider provider = getProvider(repository);
		return provider != null && provider.getStyle() instanceof ProviderIcon icon ? icon : null;
	}

	public @Nullable Backend getBackend(@NotNull Repository repository) {
		final Provider provider = getProvider(repository);
		return provider != null ? provider.getOperations() : null;
	}
}
