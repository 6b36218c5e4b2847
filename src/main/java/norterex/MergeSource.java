package norterex;

import org.jetbrains.annotations.NotNull;

/** What to merge: a commit, named by a ref or by its id. */
public record MergeSource(@NotNull CommitId commitId, @NotNull Revision revision, @NotNull String summary) {
	public @NotNull Revision getRevision() {
		return revision;
	}

	/** The argument for git. */
	public @NotNull String getSpec() {
		return revision instanceof GitRef ref ? ref.getFullName() : commitId.getId();
	}
}
