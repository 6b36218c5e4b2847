package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The operations of a hosting provider on one repository's project. */
public interface Backend {
	@NotNull Connection getConnection();

	@NotNull Platform getApi();

	@NotNull ActionRuns query(@NotNull ActionQuery query) throws GitHubException;

	void updateRef(@NotNull GitRef ref, @Nullable GitRef oldRef, @Nullable ObjectId value);

	void notifyChange(@NotNull Change change) throws GitHubException;

	void notifyRemove(@NotNull Change change) throws GitHubException;

	/** Closes the pull/merge request, with the comment unless it is empty. */
	void reject(@NotNull Change change, @NotNull String comment) throws GitHubException;

	/**
	 * By default, opening returns the same platform as getApi.
	 */
	default @NotNull Platform open() {
		return getApi();
	}

	/** The project's web addresses and the current branch's upstream. */
	default @NotNull BackendSession getSession() {
		// The default session has no error message, and its links come from the connection's
		// repository reference.
		return new BackendSession(getConnection().getRepoRef(), getApi().repository, null);
	}
}
