package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the program's GitHub client for a project's site and account. */
public interface ApiClient {
	@NotNull Client open(@NotNull RepoRef project) throws GitHubException;
}
