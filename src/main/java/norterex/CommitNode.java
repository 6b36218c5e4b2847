/*
 * Base for graph commits, holding an id and a summary; getId and getCommitId return the same id,
 * and toString prints its hash.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit of the graph: id and subject. */
public abstract class CommitNode {
	final CommitId id;
	final String summary;

	CommitNode(@NotNull CommitId id, @NotNull String summary) {
		this.id = id;
		this.summary = summary;
	}

	public @NotNull CommitId getId() {
		return id;
	}

	public @NotNull CommitId getCommitId() {
		return id;
	}

	public @NotNull String getSummary() {
		return summary;
	}

	@Override public String toString() {
		return id.getHash();
	}
}
