package norterex;

import java.util.Comparator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The order of the refs in the history: HEAD, local branches, remote branches, pull requests, tags; then by name. */
public final class RefOrder {
	public static final Comparator<GitRef> COMPARATOR = (a, b) -> compare(a, b, null);

	private final @Nullable GitRef head;
	private final Map<GitRef, ChangeStat> markers;

	/** @param markers the special ref related to a ref (HEAD for itself and its upstream) */
	public RefOrder(@Nullable GitRef head, @NotNull Map<GitRef, ChangeStat> markers) {
		this.head = head;
		this.markers = markers;
	}

	public int compare(@NotNull GitRef a, @NotNull GitRef b, boolean headFirst) {
		return compare(a, b, headFirst ? head : null);
	}

	public @Nullable ChangeStat getChangeStat(@NotNull GitRef ref) {
		return markers.get(ref);
	}

	static boolean isPullRequest(@NotNull GitRef ref) {
		return ref.getFullName().startsWith("refs/pull/") || ref.isRemoteBranch() && ref.getFullName().contains("/pull/");
	}

	private static int compare(GitRef a, GitRef b, @Nullable GitRef head) {
		final int c = Integer.compare(rank(a, head), rank(b, head));
		return c != 0 ? c : CompareUtil.compare(a.getFullName(), b.getFullName());
	}

	private static int rank(GitRef ref, @Nullable GitRef head) {
		return ref.equals(head) ? 0 : isPullRequest(ref) ? 3 : ref.isLocalBranch() ? 1 : ref.isRemoteBranch() ? 2 : ref.isTag() ? 4 : 5;
	}
}
