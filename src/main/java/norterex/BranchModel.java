/*
 * Reads git-flow settings into two base branch names and two lists of branch prefixes, then
 * classifies refs against them. A ref can be checked for being a base branch, locally or on a
 * remote, and a local branch for which base it starts from by its name prefix. findRemote picks a
 * remote that has either base branch. The model is immutable once built.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The git-flow branch model of the config: hotfix/support branches start from master, the others from develop. */
public final class BranchModel {
	/**
	 * Name from gitflow.branch.master; secondary is gitflow.branch.develop.
	 */
	private final String primary;
	private final String secondary;
	/**
	 * Prefixes of the hotfix and support kinds; the secondary list holds feature, bugfix and
	 * release.
	 */
	private final List<String> primaryPrefixes;
	private final List<String> secondaryPrefixes;

	private BranchModel(String primary, String secondary, List<String> primaryPrefixes, List<String> secondaryPrefixes) {
		this.primary = primary;
		this.secondary = secondary;
		this.primaryPrefixes = primaryPrefixes;
		this.secondaryPrefixes = secondaryPrefixes;
	}

	/** The model of {@code gitflow.branch.*} and {@code gitflow.prefix.*}, or null without git-flow. */
	public static @Nullable BranchModel of(@NotNull GitConfig config) throws GitHubException {
		final String master = config.getString("gitflow", "branch", "master");
		final String develop = config.getString("gitflow", "branch", "develop");
		// Both base names must be configured; if either is missing the result is null and no
		// prefixes are read.
		return master == null || develop == null ? null
				: new BranchModel(master, develop, prefixes(config, "hotfix", "support"), prefixes(config, "feature", "bugfix", "release"));
	}

	private static List<String> prefixes(GitConfig config, String... kinds) throws GitHubException {
		final List<String> prefixes = new ArrayList<>();
		for (String kind : kinds) {
			final String prefix = config.getString("gitflow", "prefix", kind);
			// Unset and empty prefixes are skipped; an empty prefix would make startsWith match
			// every branch name.
			if (prefix != null && !prefix.isEmpty()) prefixes.add(prefix);
		}
		return prefixes;
	}

	/** The remote that has the base branches, origin first. */
	public static @Nullable Remote findRemote(@NotNull RemoteConfig config, @NotNull BranchModel model, @NotNull RefSnapshot refs) {
		// Returns the first remote, in getRemotes order, on which remote/primary or
		// remote/secondary resolves; null when no remote has either.
		for (Remote remote : config.getRemotes()) {
			if (refs.resolve(GitRef.create(remote.getName(), model.primary)) != null || refs.resolve(GitRef.create(remote.getName(), model.secondary)) != null) return remote;
		}
		return null;
	}

	public boolean isPrimaryBase(@NotNull GitRef ref, boolean orRemote) {
		return isBase(ref, primary, orRemote);
	}

	public boolean isSecondaryBase(@NotNull GitRef ref, boolean orRemote) {
		return isBase(ref, secondary, orRemote);
	}

	private static boolean isBase(GitRef ref, String name, boolean orRemote) {
		// Local refs ignore orRemote and compare the short name directly, e.g. "main". A remote
		// ref matches only with orRemote, when its short name is its remote name, a slash and the
		// base name, e.g. "origin/main".
		return ref.isLocalBranch() ? ref.getShortName().equals(name) : orRemote && ref.isRemoteBranch() && ref.getShortName().equals(ref.getRemoteName() + "/" + name);
	}

	public boolean startsFromPrimary(@NotNull GitRef ref) {
		// Plain startsWith on the short name, so "hotfix/1.2" matches prefix "hotfix/"; a name
		// matching both lists makes both methods true.
		return ref.isLocalBranch() && primaryPrefixes.stream().anyMatch(ref.getShortName()::startsWith);
	}

	public boolean startsFromSecondary(@NotNull GitRef ref) {
		return ref.isLocalBranch() && secondaryPrefixes.stream().anyMatch(ref.getShortName()::startsWith);
	}

	public GitRef getPrimaryBase() {
		// Parses the configured name into a new ref on each call.
		return GitRef.parse(primary);
	}

	public GitRef getSecondaryBase() {
		return GitRef.parse(secondary);
	}

	public String getPrimaryBaseName() {
		return primary;
	}

	public String getSecondaryBaseName() {
		return secondary;
	}
}
