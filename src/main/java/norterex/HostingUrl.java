/*
 * Builds web addresses from a project's base link. GitLab pages get the "/-/" segment, and
 * remote-branch names lose their remote prefix.
 */
package norterex;

import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/** Builds the web addresses of a hosting project (GitHub, or GitLab with its "/-/" pages): refs, commits, files. */
public record HostingUrl(@NotNull String base, boolean gitlab) {
	public static @NotNull HostingUrl of(@NotNull RepoRef project) {
		return new HostingUrl(RepoRef.toLink(project).toString(), "gitlab".equals(project.getType()));
	}

	public @NotNull String getRefUrl(@NotNull GitRef ref) {
		// For example, a GitLab base gives base + "/-/tree/" + branch name, and a GitHub base
		// gives base + "/tree/" + branch name.
		return base + (gitlab ? "/-/" : "/") + "tree/" + branch(ref);
	}

	public @NotNull String getCommitUrl(@NotNull CommitId commit) {
		return base + (gitlab ? "/-/" : "/") + "commit/" + commit.getHash();
	}

	public @NotNull String getUrl(@NotNull Revision revision, @NotNull Location location) {
		final String path = location.path();
		// Whether the path is a folder is checked on the local disk under the location's root. An
		// empty path counts as the project root folder.
		final boolean folder = path.isEmpty() || Files.isDirectory(location.root().resolve(path));
		final String name = revision instanceof CommitTarget commit ? commit.commitId().getHash() : branch((GitRef) revision);
		return base + (gitlab ? "/-/" : "/") + (folder ? "tree/" : "blob/") + name + (path.isEmpty() ? "" : "/" + path);
	}

	private static String branch(GitRef ref) {
		final String name = ref.getShortName();
		// "origin/feature" with remote "origin" gives "feature". Local branch names and remote
		// refs without a remote name are kept as they are.
		return ref.isRemoteBranch() && ref.getRemoteName() != null ? name.substring(ref.getRemoteName().length() + 1) : name;
	}
}
