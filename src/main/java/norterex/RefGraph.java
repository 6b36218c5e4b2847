/*
 * Inverts a ref-to-commit map into commit-to-refs sets; a commit no ref points at yields an empty
 * set.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The refs pointing at each commit. */
public record RefGraph(Map<CommitId, Set<GitRef>> refs) {
	public static RefGraph of(@NotNull Map<GitRef, CommitId> targets) {
		final Map<CommitId, Set<GitRef>> refs = new HashMap<>();
		// Refs sharing a commit collect into one set.
		targets.forEach((ref, id) -> refs.computeIfAbsent(id, k -> new HashSet<>()).add(ref));
		return new RefGraph(refs);
	}

	public @NotNull Set<GitRef> get(CommitId commit) {
		return refs.getOrDefault(commit, Set.of());
	}

	public Iterable<CommitId> keys() {
		return refs.keySet();
	}
}
