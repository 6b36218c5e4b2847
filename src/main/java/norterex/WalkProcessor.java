/*
 * Gives marks to commits found during a walk, starting from the filter's target. process records a
 * commit only once it has been visited, either by being the target or by being an ancestor of an
 * earlier recorded commit. Each recorded commit passes its merged mark to all its ancestors.
 * collectResults then reads those marks, so it should follow the walk.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

class WalkProcessor implements CollectingProcessor
{
	private final Set visited;
	private final Map results;
	final WalkFilter filter;

	WalkProcessor(WalkFilter filter) {
		this.filter = filter;
		this.visited = new HashSet();
		this.results = new HashMap();
	}

	@Override
	public boolean process(@NotNull CommitNode commitNode, @NotNull HistoryContext context) throws GitHubException
	{
		CommitId id = commitNode.getCommitId();
		if (Objects.equals(id, filter.target)) visited.add(id);
		// A commit that is neither the target nor a known ancestor is skipped, and true is
		// returned so the walk goes on.
		if (!visited.contains(id)) {
			return true;
		}

		// Nodes outside the allowed set are excluded; otherwise the mark depends on the node's depth.
		Mark mark = filter.allowedNodes != null && !filter.allowedNodes.contains(id)? Mark.EXCLUDED:
				(context.getDepthFrom(commitNode) >= 2)? Mark.MULTIPLE:
						Mark.SINGLE;
		// The new mark is merged with any earlier mark for this id, and the merged result is what
		// the ancestors receive below.
		Mark resultingMark = (Mark) results.compute(id, (BiFunction<CommitId, Mark, Mark>) (key,old)-> WalkFilter.merge(mark, old));

		context.forEachAncestor(commitNode, ancestor -> {
			// Adding the ancestor to visited makes it count when the walk reaches it later.
			visited.add(ancestor);
			results.compute(ancestor, (BiFunction<CommitId, Mark, Mark>) (key,old)-> WalkFilter.merge(resultingMark, old));
			return false;
		});
		return true;
	}

	@Override
	public void collectResults( @NotNull List commitIds, @NotNull Function getter, @NotNull ResultConsumer consumer) {
		for (Object o: commitIds) {
			Mark mark = (Mark)results.get(getter.apply(o));
			// An id with no recorded mark is reported as NONE instead of null.
			consumer.accept(o, mark != null? mark: Mark.NONE);
		}
	}

}
