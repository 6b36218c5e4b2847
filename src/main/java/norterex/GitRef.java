/*
 * Wraps a full ref name and derives its kind, short name and remote from the prefix. The factories
 * build remote-tracking names as refs/remotes/REMOTE/BRANCH. parse keeps full names and HEAD as
 * they are and treats any other name as a local branch.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref by its full name (refs/heads/x, refs/remotes/origin/x, refs/tags/t, HEAD). */
public record GitRef(@NotNull String name) implements RefTarget, Revision {
	static final String HEADS = "refs/heads/", REMOTES = "refs/remotes/", TAGS = "refs/tags/";
	public static final GitRef NONE = new GitRef("");

	public static @NotNull GitRef of(@NotNull String fullName) {
		return new GitRef(fullName);
	}

	public static @NotNull GitRef of(@NotNull String remote, @NotNull String branch) {
		return create(remote, branch);
	}

	public static @NotNull GitRef create(@NotNull String remote, @NotNull String branch) {
		return new GitRef(REMOTES + remote + "/" + branch);
	}

	/** A full name as is, a short name as a local branch. */
	public static @NotNull GitRef parse(@NotNull String name) {
		return new GitRef(name.startsWith("refs/") || name.equals("HEAD") ? name : HEADS + name);
	}

	public static @NotNull GitRef qualify(@NotNull String remote, @NotNull GitRef ref) {
		return create(remote, ref.getShortName());
	}

	public static @NotNull GitRef toTrackingRef(@NotNull Remote remote, @NotNull GitRef ref) {
		return create(remote.getName(), ref.getShortName());
	}

	public static @NotNull GitRef toRemoteRef(@NotNull GitRef ref) {
		// Strips the remote name and its slash from the short name, so
		// refs/remotes/origin/feature/x becomes refs/heads/feature/x.
		return new GitRef(HEADS + ref.getShortName().substring(ref.getRemoteName().length() + 1));
	}

	public @NotNull String getFullName() {
		return name;
	}

	public @NotNull String getName() {
		return name;
	}

	public @NotNull String getShortName() {
		// The first matching prefix is cut off. Other refs/ names lose only refs/, so refs/notes/x
		// gives notes/x, and names like HEAD stay as they are.
		for (String prefix : new String[]{HEADS, REMOTES, TAGS}) {
			if (name.startsWith(prefix)) return name.substring(prefix.length());
		}
		return name.startsWith("refs/") ? name.substring(5) : name;
	}

	public @Nullable String getRemoteName() {
		// The remote is the short name up to its first slash, so refs/remotes/origin/main gives
		// origin. With no slash the result is empty.
		return isRemoteBranch() ? getShortName().substring(0, Math.max(0, getShortName().indexOf('/'))) : null;
	}

	public @Nullable ObjectId getRemote() {
		return isRemoteBranch() ? new ObjectId(getRemoteName()) : null;
	}

	public boolean isLocalBranch() {
		return name.startsWith(HEADS);
	}

	public boolean isRemoteBranch() {
		return name.startsWith(REMOTES);
	}

	public boolean isTag() {
		return name.startsWith(TAGS);
	}

	public boolean isOnRemote() {
		return isRemoteBranch() || isTag();
	}

	public boolean isValid() {
		return !name.isEmpty();
	}

	@Override public @NotNull String toString() {
		return name;
	}
}
