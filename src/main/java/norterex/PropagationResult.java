/*
 * Holds the outcomes recorded by ChangePropagator with the Filter used. At construction it asserts
 * that every outcome was built with that same Filter instance. Commits with no recorded outcome
 * read as Outcome.EMPTY.
 */
package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PropagationResult
{
    @NotNull
    private final Map<CommitId, Outcome> results;
    @NotNull
    private final Filter filter;

    PropagationResult(@NotNull Map<CommitId, Outcome> results, @NotNull Filter filter)
    {
        checkFilters(results.values(), filter);

        this.results = results;
        this.filter = filter;
    }

    public @NotNull Outcome getResult(@NotNull CommitId c)
    {
        Outcome result = results.get(c);
        return result != null ? result : Outcome.EMPTY;
    }

    public @NotNull Filter getFilter()
    {
        return filter;
    }

    private void checkFilters(Collection<Outcome> values, Filter filter)
    {
        for(Outcome outcome: values) {
            // Identity comparison, so an equal but distinct Filter fails the assertion.
            Assertions.assertTrue(outcome.filter() == filter);
        }
    }
}
