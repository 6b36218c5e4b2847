/*
 * Loads pull request state for one repository through two abstract loaders and stamps each result
 * with numbers from the supplied counters. applyState hands fetchState the next generation number.
 * fetch either reloads the link from the remote or reuses the one the given state already holds.
 * It then re-keys the supplied records, stamps the link with the next version number, and wraps it
 * in a new ProviderState. A remote failure becomes a failed state rather than an exception.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages a list of PullRequestEntry objects in respect to a pull request host.
 * <p>
 * This is not a protocol-specific provider. It delegates all protocol specific requests to abstract methods.
 */
public abstract class AbstractPullRequestProvider implements StateMerger {

    /**
     * May be null; only a full load in fetch requires it, because it supplies the path for the
     * failed or empty result.
     */
    protected final Repository root;
    private final Counters counter;


    protected AbstractPullRequestProvider(@Nullable Repository root, @NotNull Counters counter) {
        this.root = root;
        this.counter = counter;
    }

    @Nullable
    public abstract GraphLink fetchRemote(long sequence, @Nullable GraphLink from) throws GitHubException;

    @Nullable
    protected abstract GraphLink fetchState(long sequence, @Nullable GraphLink from) throws GitHubException;

    @Nullable
    public final GraphLink applyState(@Nullable GraphLink from) throws GitHubException {
        // Each call consumes one generation number, so successive loads get strictly increasing
        // sequence values even when they return null.
        return fetchState(this.counter.generations().incrementAndGet(), from);
    }

    public final ProviderState fetch(ProviderState from, boolean fullLoad, @NotNull Map records) {
        GraphLink provider;
        if (fullLoad) {
            Assertions.require(this.root, "Root must be set when fetching from remote.");

            try {
                provider = this.fetchRemote(Long.MIN_VALUE , from.getState());
            } catch (GitHubException e) {
                // The error is turned into a state that carries the message, so callers of fetch
                // never see GitHubException.
                return from.failed(root.path(), e);
            }

            if (provider == null) {
                // A null remote result yields a fresh empty state at generation 0, with no link
                // and no items.
                return ProviderState.empty(root.path());
            }
        } else {
            // Without a full load the link already held is reused, so the given state must be
            // loaded or the assertion below fails.
            provider = from.getState();
        }

        // Entries are re-keyed by each record's own key(); if two records report the same key,
        // whichever the key set visits last wins.
        Map newRecords = new HashMap();
        records.keySet().forEach(key -> {
            var record = (ChangeRecord) records.get(key);
            newRecords.put(record.key(), record);
        });

        Assertions.notNull(provider);
        // Stamps the link with the next version number from the counters together with the
        // re-keyed records.
        provider = provider.withId(this.counter.versions().incrementAndGet(), newRecords);

        return from.withState(provider);
    }
}
