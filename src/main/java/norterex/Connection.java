/*
 * Holds the config, repository reference, account and optional callback of a resolved hosting
 * project.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's resolved hosting project: its configured projects, the site project, the account. */
public class Connection {
	private final GitHubConfig config;
	private final RepoRef repoRef;
	private final Account account;
	private final @Nullable Runnable callback;

	public Connection(@NotNull GitHubConfig config, @NotNull RepoRef repoRef, @NotNull Account account, @Nullable Runnable callback) {
		this.config = config;
		this.repoRef = repoRef;
		this.account = account;
		this.callback = callback;
	}

	public @NotNull GitHubConfig getConfig() {
		return config;
	}

	public @NotNull RepoRef getRepoRef() {
		return repoRef;
	}

	/**
	 * Returns the same reference as getRepoRef.
	 */
	public @NotNull RepoRef getSite() {
		return repoRef;
	}

	public @NotNull Account getAccount() {
		return account;
	}

	public @Nullable Runnable getCallback() {
		return callback;
	}

	public @NotNull ProjectId remote() {
		// Comes from the config's default project, not from repoRef.
		return config.getDefaultProjectId();
	}

	public @NotNull String owner() {
		// The text before the first slash, e.g. "team/app" gives "team"; a project without a slash
		// is returned whole.
		return repoRef.getProject().split("/")[0];
	}
}
