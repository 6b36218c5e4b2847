/*
 * Declares what a hosting provider's loaded state offers: its configuration, the changes it
 * collects, a copy with a new id, and the edges it builds from web addresses.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A provider's loaded state: the repository link (left) and the pull requests (right). */
public abstract class GraphLink {
	public abstract @Nullable GitHubConfig getContext();

	public abstract @NotNull List collectChanges(@Nullable GraphData data);

	public abstract @NotNull GraphLink withId(long id, @NotNull Map changes);

	public abstract long getRightId();

	public abstract boolean hasRight();

	public abstract boolean hasLeft();

	public abstract @NotNull PullRequestRefs createEdge(@Nullable WebUrl sourceRef, @Nullable WebUrl targetRef);

	public abstract EdgeSet computeFor(@Nullable WebUrl ref, @Nullable GraphData data);

	public abstract @Nullable WebUrl getLeftEndpoint();

	protected @NotNull EdgeSet buildEdge(@Nullable BaseRecord left, @Nullable BaseRevision right, @Nullable WebUrl ref, @Nullable GraphData data) {
		// hasItems is true only when left, right and data are all present. The edge passes ref as
		// both its source and its target.
		return new EdgeSet(left != null && right != null && data != null, createEdge(ref, ref));
	}
}
