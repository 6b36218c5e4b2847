/*
 * Makes one change record per ref that the filter maps to an id, keyed by that id. Refs the filter
 * does not map are skipped. The line counts come from running git diff --numstat in the
 * repository, from the sibling base ref to the ref. A ref whose base sibling is missing from the
 * index still gets a record, with zero counts.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Builds the local records of the fetched pull requests: ref and line counts against the fetched base. */
final class StateMaps {
	static @NotNull Map<Long, ChangeRecord> build(@NotNull RecordFilter filter, @NotNull RefIndex index) throws GitHubException {
		final Map<Long, ChangeRecord> records = new HashMap<>();
		final Map<GitRef, CommitId> refs = index.refs();
		for (GitRef ref : refs.keySet()) {
			final Long id = filter.changeId(ref);
			if (id == null) {
				continue;
			}
			int added = 0, removed = 0;
			// For a name ending in /head, that ending becomes /base, e.g. refs/pull/7/head gives
			// refs/pull/7/base.
			final GitRef base = GitRef.of(ref.getName().replaceFirst("/head$", "/base"));
			if (refs.containsKey(base)) {
				// The three-dot range diffs the ref against its merge base with the base ref, so
				// only the ref's own changes are counted.
				for (String line : GitEnvironment.DEFAULT.run(index.repository.getPath(), 0, "diff", "--numstat", base.getName() + "..." + ref.getName())) {
					final String[] counts = line.split("\t");
					// numstat prints "-" for both counts of a binary file, so binary files add no
					// lines.
					if (!counts[0].equals("-")) {
						added += Integer.parseInt(counts[0]);
						removed += Integer.parseInt(counts[1]);
					}
				}
			}
			records.put(id, new ChangeRecord(id, ref, added, removed));
		}
		return records;
	}
}
