package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Runs a pull-request operation, shows its error, then refreshes the repository. */
public record PullRequestTask(@NotNull RepoKey repository, @NotNull Object key, @NotNull PullRequestOperation operation,
		@NotNull RepositoryRefresher refresher, @NotNull WindowContext window) implements Runnable {
	@Override
	public void run() {
		try {
			operation.run();
		}
		catch (GitHubException e) {
			ErrorDialogs.showError(ErrorMessages.describe(e));
		}
		finally {
			refresher.refreshNow(Set.of(repository));
		}
	}
}
