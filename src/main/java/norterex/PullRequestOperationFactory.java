package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates the operation of a pull-request command. */
public interface PullRequestOperationFactory {
	/** Rejects: closes the pull request, with the comment if one was entered. */
	PullRequestOperationFactory REJECT = (manager, comment, repository, refresher, application, window) -> () -> manager.backend().reject(manager.getKey(), comment);

	@NotNull PullRequestOperation create(@NotNull PullRequestManager manager, @NotNull String comment, @NotNull RepoKey repository,
			@NotNull RepositoryRefresher refresher, @NotNull Application application, @NotNull WindowContext window);
}
