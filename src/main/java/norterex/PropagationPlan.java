/*
 * Bundles a ref graph, a filter and a strategy, and builds ChangePropagator trackers from them.
 * The constructor indexes each ref that passes the filter to the commit owning it, and every
 * tracker gets that index along with the graph. startPropagation makes a tracker, then walks from
 * the roots and feeds each visited commit's edges into it.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PropagationPlan
{
    @NotNull
    private final RefGraph graph;
    @NotNull
    private final Map<GitRef, CommitId> edgeIndex;
    @NotNull
    private final Filter filter;
    @NotNull
    private final Strategy strategy;

    public static ChangePropagator startPropagation(
        @NotNull PropagationPlan plan,
        @NotNull Set<CommitId> roots,
        @NotNull Set<CommitId> targets,
        @NotNull GraphWalker walker,
        @NotNull FetchOptions fetchOptions)
        throws GitHubException
    {
        ChangePropagator tracker = plan.newTracker(targets);
        Filter filter = plan.filter;
        // With both filter lists empty the walk is skipped, so the tracker holds only the targets.
        if(filter.getPrimary().isEmpty() && filter.getSecondary().isEmpty()) {
            return tracker;
        }
        walker.walk(roots, (commit, depth, edges) -> {
            // Checked once per visited commit, so a cancellation takes effect before that commit's
            // edges are propagated.
            fetchOptions.checkCancelled();
            return tracker.propagate(commit, which ->
                edges.forEachEdge((at, dstRound, refCount) -> which.consume(at, dstRound, refCount)));
        });
        return tracker;
    }

    public static ChangePropagator createTracker(
        @NotNull Set<CommitId> roots,
        @NotNull RefGraph graph,
        @NotNull Filter filter,
        @NotNull Strategy strategy)
    {
        PropagationPlan plan = of(graph, filter, strategy);
        return plan.newTracker(roots);
    }

    public static PropagationPlan of(
        @NotNull RefGraph graph,
        @NotNull Filter filter,
        @NotNull Strategy strategy)
    {
        return new PropagationPlan(graph, filter, strategy);
    }

    public static @NotNull RefGraph getGraph(PropagationPlan p)
    {
        return p.graph;
    }

    public static boolean isEquivalent(
        @NotNull PropagationPlan p1,
        @NotNull PropagationPlan p2)
    {
        // Filters are compared with Filter.equivalent rather than equals. edgeIndex is left out
        // because it derives from graph and filter.
        return Filter.equivalent(p1.filter, p2.filter)
            && Objects.equals(p1.strategy, p2.strategy)
            && p1.graph.equals(p2.graph);
    }

    private PropagationPlan(
        @NotNull RefGraph graph,
        @NotNull Filter filter,
        @NotNull Strategy strategy)
    {
        this.graph = graph;
        this.filter = filter;
        this.strategy = strategy;
        edgeIndex = indexEdges(graph, filter);
    }

    public @NotNull Filter getFilter()
    {
        return filter;
    }

    public @NotNull Set<GitRef> getDependents(CommitId commit)
    {
        return graph.get(commit);
    }

    public ChangePropagator newTracker(@NotNull Set<CommitId> targets)
    {
        // Copying targets gives each tracker its own set, separate from the caller's.
        return new ChangePropagator(new HashSet<>(targets),
            graph, edgeIndex, filter, strategy);
    }

    private static Map<GitRef, CommitId> indexEdges(RefGraph graph, Filter filter)
    {
        Map<GitRef, CommitId> result = new HashMap<>();
        for(CommitId commit: graph.keys()) {
            Set<GitRef> ownedRefs = graph.get(commit);
            for(GitRef ownedRef: ownedRefs) {
                // If one ref is listed under two commits, the later put wins, so its owner follows
                // the iteration order of graph.keys().
                if(Filter.matches(ownedRef, filter)) {
                    result.put(ownedRef, commit);
                }
            }
        }
        return Collections.unmodifiableMap(result);
    }
}
