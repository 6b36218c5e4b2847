package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit to ask about, and the commit its diff starts from (none for a root commit). */
public record CommitEntry(@NotNull CommitInfo getCommit, @Nullable CommitInfo getBaseCommit) {
	/** The commit against its first parent. */
	static CommitEntry of(@NotNull CommitInfo commit) {
		return new CommitEntry(commit, commit.parent() == null ? null : new CommitInfo(commit.parent(), null, ""));
	}

	/** The paths the diff covers: the whole tree. */
	public String getDiffScope() {
		return ".";
	}
}
