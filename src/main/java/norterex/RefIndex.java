/*
 * Asks git afresh on every call, with no caching: refs() maps each ref to its commit via
 * for-each-ref, and entriesFor() lists one commit's parents via rev-list.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The current refs of a repository and the parents of its commits, read with git when asked. */
public final class RefIndex {
	final Repository repository;

	RefIndex(@NotNull Repository repository) {
		this.repository = repository;
	}

	public @NotNull Map<GitRef, CommitId> refs() throws GitHubException {
		final Map<GitRef, CommitId> refs = new HashMap<>();
		for (String line : GitEnvironment.DEFAULT.run(repository.getPath(), 0, "for-each-ref", "--format=%(objectname) %(refname)")) {
			// Each line reads "objectname refname"; the text before the first space becomes the
			// commit id and the rest becomes the ref name.
			refs.put(GitRef.of(line.substring(line.indexOf(' ') + 1)), CommitId.of(line.substring(0, line.indexOf(' '))));
		}
		return refs;
	}

	public @NotNull Entry entriesFor(@NotNull CommitId commit) throws GitHubException {
		final List<String> lines = GitEnvironment.DEFAULT.run(repository.getPath(), 0, "rev-list", "--parents", "-n", "1", commit.id());
		// rev-list --parents prints the commit itself and then its parents, so the first token is
		// skipped; empty output yields no parents.
		return new Entry(commit, lines.isEmpty() ? List.of() : List.of(lines.getFirst().split(" ")).stream().skip(1).map(CommitId::of).toList());
	}

	public record Entry(@NotNull CommitId id, @NotNull List<CommitId> parents) {
	}
}
