package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens a local repository for hosting work. */
public interface ClientFactory {
	ClientFactory DEFAULT = root -> new Platform(Repository.open(root.getPath()));

	@NotNull Platform createClientEnvironment(@NotNull RepositoryRoot root) throws ApiException, GitHubException;
}
