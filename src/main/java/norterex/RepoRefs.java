/*
 * Finds the projects that the repository's remotes point at on the configured github.com and
 * github.enterprise sites.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RepoRefs {
	private RepoRefs() {
	}

	/** The GitHub projects (with site and account) the repository's remotes point at. */
	public static @NotNull Collection<RepoRef> collect(@NotNull RepositoryModel model) {
		final RemoteResolver resolver = RemoteResolver.create(model.getRepository().getRemoteConfig(),
				CollectionUtil.union(new Collection[]{model.getConfig().getEntries("github.com"), model.getConfig().getEntries("github.enterprise")}), false);
		// A null resolver means no remote matched any site, giving an empty result.
		return resolver == null ? List.of() : ProviderLookup.getLinkedRepositories(resolver, model);
	}
}
