package norterex;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** The subtree prefixes of a commit's split history, and those of them that HEAD contains. */
public final class SubtreeSummary extends NodeState {
	public static final SubtreeSummary EMPTY = new SubtreeSummary(Set.of(), Set.of(), null);
	final Set<ObjectType> prefixes;
	final Set<ObjectType> headPrefixes;
	final @Nullable CommitId head;

	public SubtreeSummary(Set<ObjectType> prefixes, Set<ObjectType> headPrefixes, @Nullable CommitId head) {
		super(null, null, null, null);
		this.prefixes = prefixes;
		this.headPrefixes = headPrefixes;
		this.head = head;
	}
}
