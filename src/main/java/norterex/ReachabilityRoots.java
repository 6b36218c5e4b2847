package norterex;

import java.util.Set;

/** Commits to walk from, and those whose ancestors count as pushed. */
public record ReachabilityRoots(Set<CommitId> required, Set<CommitId> trackingRequired) {
}
