/*
 * Carries per-commit NodeState objects from commits that own refs, along supplied edges, to the
 * commits in the remaining set, and records an Outcome for each remaining commit that has a state
 * when it is visited. propagate handles one commit per call: it seeds that commit's state, records
 * its outcome, pushes its state to edge targets, then clears its own entry. All states live in one
 * StateMap keyed by commit. buildResult wraps the recorded outcomes and the filter.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChangePropagator
{
    @NotNull
    private final Set<CommitId> remaining;
    @NotNull
    private final RefGraph graph;
    @NotNull
    private final Map<GitRef, CommitId> sources;
    @NotNull
    private final Filter filter;
    @NotNull
    private final Strategy strategy;
    @NotNull
    private final Map<CommitId, Outcome> results;
    @NotNull
    private final StateMap states;
    private final NodeStack nodeStack;

    /**
     * Counts states created by getOrCreateState or by a positive-round edge; shared states handed
     * on at round 0 do not add to it.
     */
    private int activeCount;
    private int maxActiveCount;
    private int round;

    ChangePropagator(@NotNull Set<CommitId> remaining, @NotNull RefGraph graph, @NotNull Map<GitRef, CommitId> sources,
        @NotNull Filter filter, @NotNull Strategy strategy)
    {
        this.remaining = remaining;
        this.graph = graph;
        this.filter = filter;
        this.strategy = strategy;
        results = new HashMap<>();
        states = new StateMap(16);
        this.sources = sources;
        nodeStack = new NodeStack();
    }

    public boolean propagate(@NotNull CommitId commit, @NotNull EdgeIterable edges)
        throws GitHubException
    {
        // Starts at 0, so the first call uses round 1 for addSource; each call gets a distinct
        // round.
        ++round;

        // Create source state for the commit, if indicated by the graph
        Set<GitRef> ownedRefs = graph.get(commit);
        // Only ref-owning commits get a fresh state here; other commits rely on a state left by
        // earlier edges.
        if(ownedRefs.size() > 0) {
            NodeState state = getOrCreateState(commit);
            for(GitRef ownedRef: ownedRefs) {
                state.addSource(ownedRef, round);
            }
        }

        // List as discovered, if remaining
        boolean discovered = remaining.remove(commit);
        // remove returns true only while the commit is still in remaining, so each commit's
        // outcome is recorded at most once.
        if(discovered) {
            recordResult(commit);
        }

        // Edges are followed for commits that were not discovered here,
        // or always in incremental mode
        if(!discovered || strategy.isIncremental()) {
            edges.iterate((target, targetRound, referenceCount) -> {
                NodeState sourceState = states.get(commit);
                if(sourceState == null) {
                    // A commit with no state pushes nothing, and every edge callback returns
                    // false.
                    return false;
                }

                NodeState targetState = states.get(target);
                boolean doFollow = strategy.isIncremental();
                // Positive target rounds are only allowed in incremental mode (asserted); the
                // target gets its own new state and counts as active.
                if(targetRound > 0) {
                    Assertions.assertTrue(doFollow);
                    if(targetState == null) {
                        NodeState s = NodeState.create(target, sourceState, nodeStack);
                        states.put(target, s);
                        s.init();
                        ++activeCount;
                    } else {
                        targetState.merge(sourceState, false);
                    }
                } else {
                    Assertions.assertTrue(targetRound == 0);
                    if(targetState == null) {
                        // Round 0: the target holds the very same state object as the source, with
                        // no new active count.
                        states.put(target, sourceState);
                        sourceState.init();
                    } else {
                        targetState.merge(sourceState, true);
                    }
                }
                // Returns false in non-incremental mode, true in incremental mode.
                return doFollow;
            });
        }

        // Release source state
        NodeState sourceState = states.get(commit);
        if(sourceState != null) {
            // Entry is cleared before release, so a later lookup of this commit finds no state.
            states.put(commit, null);
            sourceState.release();
            if(sourceState.isActive()) {
                Assertions.assertTrue(activeCount > 0);
                --activeCount;
            }
            maxActiveCount = Math.max(activeCount, maxActiveCount);
        }

        return remaining.size() > 0;
    }

    @NotNull
    public PropagationResult buildResult()
    {
        // Either every active state was released or every remaining commit was found.
        Assertions.assertTrue(activeCount == 0 || remaining.isEmpty());

        return new PropagationResult(results, filter);
    }

    private void recordResult(@NotNull CommitId commit)
    {
        NodeState s = states.get(commit);
        // A commit without a state gets no entry; getResult then yields Outcome.EMPTY.
        if(s == null) {
            return;
        }
        Outcome result = s.toOutcome();
        results.put(commit, result);
        s.dispose();
    }

    private NodeState getOrCreateState(@NotNull CommitId commit)
    {
        NodeState state = states.get(commit);
        if(state == null) {
            state = NodeState.create(commit, filter, strategy, sources, nodeStack);
            ++activeCount;
            states.put(commit, state);
            state.init();
        }
        return state;
    }
}
