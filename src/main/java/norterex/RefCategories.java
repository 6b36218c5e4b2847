/*
 * Sorts a repository's local branches, remote branches and tags into three caller lists from one
 * git for-each-ref run.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RefCategories {
	/** Adds the branches, remote branches and tags of the repository to the lists. */
	public static void listRefs(@NotNull List heads, @NotNull List remotes, @NotNull List tags, @NotNull RepositoryRoot root) throws GitHubException {
		for (String line : GitEnvironment.DEFAULT.run(root.getPath(), 0, "for-each-ref", "--format=%(HEAD)%(refname)", "refs/heads", "refs/remotes", "refs/tags")) {
			// Each line starts with the %(HEAD) marker, '*' for the checked-out branch and a space
			// otherwise, so the ref name begins at index 1.
			final RefEntry entry = new RefEntry(GitRef.of(line.substring(1)), true, line.startsWith("*"));
			(entry.getRef().isLocalBranch() ? heads : entry.getRef().isRemoteBranch() ? remotes : tags).add(entry);
		}
	}
}
