package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The commits of the given refs, as the net resolved them. */
public record RefRootMap(Map<GitRef, CommitId> roots) {
	public static RefRootMap create(Set<GitRef> refs, CommitNet net) {
		final Map<GitRef, CommitId> roots = new HashMap<>();
		for (GitRef ref : refs) {
			final CommitId id = net.getGraph().refs.get(ref);
			if (id != null) roots.put(ref, id);
		}
		return new RefRootMap(roots);
	}
}
