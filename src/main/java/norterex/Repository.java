/*
 * Wraps one repository located by asking git for its top-level folder and git directory, then
 * answers questions by running git through its GitEnvironment or by checking files in the git
 * directory. The branch, remote and ref queries log failures at debug level and return null or
 * empty results instead of throwing, while open and resolveObject pass GitHubException on. The
 * object serves as its own GitRepository, Settings and IdentResolver, and refresh reloads its
 * GitConfig.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An open repository: its work tree, git directory, config, refs and state, read through the git CLI. */
public final class Repository implements GitRepository, Settings, RepositoryHandle, IdentResolver {
	private static final Logger logger = LoggerFactory.getLogger("norterex.repository");
	private final RepositoryRoot root;
	private final Path gitDir;
	private final GitEnvironment environment;
	private final GitConfig config;
	/**
	 * Held per Repository object, so each call of open starts with its own selection.
	 */
	private final CommitSelection commitSelection = new CommitSelection();

	private Repository(Path path, Path gitDir, GitEnvironment environment) {
		this.root = new PathRepositoryRoot(path);
		this.gitDir = gitDir;
		this.environment = environment;
		// Only the config file's location is fixed here; refresh calls load on this GitConfig.
		this.config = new GitConfig(gitDir.resolve("config"), environment);
	}

	/** The repository whose work tree holds the folder. */
	public static @NotNull Repository open(@NotNull Path folder) throws GitHubException {
		// rev-parse prints one line per option in the order asked, so the first line is the work
		// tree and the second the absolute git directory.
		final List<String> dirs = GitEnvironment.DEFAULT.run(folder, 0, "rev-parse", "--show-toplevel", "--absolute-git-dir");
		return new Repository(Path.of(dirs.get(0)), Path.of(dirs.get(1)), GitEnvironment.DEFAULT);
	}

	/** The commits selected in the repository's history. */
	public @NotNull CommitSelection getCommitSelection() {
		return commitSelection;
	}

	public @NotNull RepositoryRoot getRepoRoot() {
		return root;
	}

	public @NotNull Path getPath() {
		return root.getPath();
	}

	public @NotNull Path path() {
		return root.getPath();
	}

	public @NotNull String getName() {
		return root.getPath().getFileName().toString();
	}

	public @NotNull Path getGitDir() {
		return gitDir;
	}

	@Override public @NotNull Path getDirectory() {
		return gitDir;
	}

	@Override public @NotNull IdentResolver getIdentResolver() {
		return this;
	}

	@Override public @NotNull GitConfig getConfig() {
		return config;
	}

	public @NotNull GitRepository getGitRepository() {
		return this;
	}

	public @NotNull RepositoryInfo getInfo() {
		return new RepositoryInfo(gitDir);
	}

	public @NotNull Settings getSettings() {
		return this;
	}

	@Override public @NotNull GitContext getContext() {
		return GitContext.create(root, this, environment);
	}

	@Override public @Nullable CommitId resolveObject(@NotNull String name) throws GitHubException {
		// A 40-hex-digit name is taken as an id without asking git, so whether the object exists
		// is not checked; a name made only of zeros gives null.
		if (name.matches("[0-9a-f]{40}")) {
			return name.matches("0+") ? null : CommitId.of(name);
		}
		// The ^{commit} suffix makes git peel the name to a commit, so a tag name yields the
		// commit it points to; an empty output gives null.
		final List<String> id = environment.run(getPath(), 1, "rev-parse", "--verify", "-q", name + "^{commit}");
		return id.isEmpty() ? null : CommitId.of(id.getFirst());
	}

	public @NotNull RepositoryState getState() {
		// The markers are checked in a fixed order: with both MERGE_HEAD and rebase-merge present
		// the state is MERGING, and REBASING is reported for either rebase folder.
		return Files.exists(gitDir.resolve("MERGE_HEAD")) ? RepositoryState.MERGING
				: Files.exists(gitDir.resolve("rebase-merge")) || Files.exists(gitDir.resolve("rebase-apply")) ? RepositoryState.REBASING
				: Files.exists(gitDir.resolve("CHERRY_PICK_HEAD")) ? RepositoryState.CHERRY_PICKING
				: Files.exists(gitDir.resolve("REVERT_HEAD")) ? RepositoryState.REVERTING
				: RepositoryState.NORMAL;
	}

	/** The current branch; null when HEAD is detached. */
	public @Nullable GitRef getBaseRef() {
		try {
			// With -q, symbolic-ref prints the full ref name when HEAD is on a branch and nothing
			// when it is detached, which gives null.
			final List<String> head = environment.run(getPath(), 1, "symbolic-ref", "-q", "HEAD");
			return head.isEmpty() ? null : GitRef.of(head.getFirst());
		}
		catch (GitHubException e) {
			logger.debug("Could not read HEAD", e);
			return null;
		}
	}

	/** The remote named origin, else the first one. */
	public @Nullable Remote getRemote() {
		return getRemote("origin");
	}

	/** The remote of that name, else the first one. */
	public @Nullable Remote getRemote(@NotNull String name) {
		try {
			final List<Remote> remotes = config.getRemotes();
			// The fallback is computed before the search, so with remotes upstream and fork and
			// the name origin the result is upstream; with no remotes it is null.
			return remotes.stream().filter(remote -> remote.getName().equals(name)).findFirst().orElse(remotes.isEmpty() ? null : remotes.getFirst());
		}
		catch (ConfigException e) {
			logger.debug("Could not read the remotes", e);
			return null;
		}
	}

	/** The remotes and the branches' upstreams. */
	public @NotNull RemoteConfig getRemoteConfig() {
		try {
			// The pattern selects the remote.* and branch.* entries; on failure an empty list is
			// parsed, so callers always get a RemoteConfig.
			return RemoteConfig.parse(environment.run(getPath(), 1, "config", "--get-regexp", "^(remote|branch)\\."));
		}
		catch (GitHubException e) {
			logger.debug("Could not read the remotes", e);
			return RemoteConfig.parse(List.of());
		}
	}

	/** The branches, remote branches and tags. */
	public @NotNull Refs listRefs() {
		List<GitRef> refs = List.of();
		try {
			// Lists local branches, remote-tracking branches and tags, one full ref name per line;
			// on failure the list stays empty.
			refs = environment.run(getPath(), 0, "for-each-ref", "--format=%(refname)", "refs/heads", "refs/remotes", "refs/tags").stream().map(GitRef::of).toList();
		}
		catch (GitHubException e) {
			logger.debug("Could not list refs", e);
		}
		// Each filter call streams this one snapshot, so refs created later appear only after
		// listRefs is called again.
		final List<GitRef> all = refs;
		return predicate -> all.stream().filter(predicate).toList();
	}

	/** The upstream of a local branch, to be kept in view beside it. */
	public static @NotNull Collection<GitRef> getRelatedRefs(@NotNull GitRef head, @NotNull Repository repository) {
		try {
			final String remote = repository.config.getString("branch", head.getShortName(), "remote");
			final String merge = repository.config.getString("branch", head.getShortName(), "merge");
			// A remote of "." names an upstream in the same repository and is skipped; for a
			// non-local head, or when either key is missing, the result is empty.
			if (head.isLocalBranch() && remote != null && merge != null && !remote.equals(".")) {
				return List.of(GitRef.create(remote, GitRef.of(merge).getShortName()));
			}
		}
		catch (ConfigException e) {
			logger.debug("Could not read the upstream", e);
		}
		return List.of();
	}

	/** Re-reads the config. */
	public void refresh() {
		try {
			// Failures are only logged, so an update after a command still goes on to fire its
			// change events.
			config.load();
		}
		catch (ConfigException e) {
			logger.debug("Could not read the config", e);
		}
	}

	/** Refs to be filtered. */
	public interface Refs {
		@NotNull Collection<GitRef> filter(@NotNull Predicate<GitRef> predicate);
	}
}
