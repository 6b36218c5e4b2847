/*
 * Immutable snapshot of one provider's pull request state: the graph link, the entries and refs
 * derived from it, the link's config and any error text. Every change returns a new instance.
 * withState derives items and refs from the link under the current filter and bumps the
 * generation. failed clears the link and keeps only an error message. withFilter swaps the filter
 * without recomputing anything. merge settles concurrent updates by comparing the version id of
 * each link's right side.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Universal state object used to track Provider state during refresh and merge runs.
 */
public class ProviderState {

    public static final com.syntevo.q.core.prop.BooleanProperty ANCHOR_ASSIGNED = new AnchorAssignedProp();
    public static final com.syntevo.q.core.prop.BooleanProperty ANCHOR_REVIEWER = new AnchorReviewerProp();
    public static final com.syntevo.q.core.prop.BooleanProperty ANCHOR_AUTHOR = new AnchorAuthorProp();
    public static final com.syntevo.q.core.prop.BooleanProperty ANCHOR_OTHER = new AnchorOtherProp();
    public static final com.syntevo.q.core.prop.BooleanProperty ANCHOR_REMOTE_SOURCE = new AnchorRemoteSourceProp();

    @NotNull
    private final Path path;

    /**
     * The generation starts at zero and is incremented whenever a new state is applied or refreshing fails.
     */
    private final long generation;
    @Nullable
    private final GraphLink state;
    /**
     * Held as an unmodifiable copy; List.copyOf throws on null elements, so entries must never be
     * null.
     */
    private final List items;
    /**
     * Used only when withState derives items and refs; it survives withState and changes only
     * through withFilter.
     */
    private final GraphData filter;
    @NotNull
    private final PullRequestRefs refs;
    @Nullable
    private final String errorMessage;
    /**
     * The link's context, set by withState; it is null for empty and failed states.
     */
    private final GitHubConfig status;

    /**
     * Generation 0, no link, no status, and null URLs with DEFAULT rules, so isLoaded is false and
     * resolving URLs on its refs fails the assertion.
     */
    public static ProviderState empty(@NotNull Path root) {
        return new ProviderState(root, 0L, null, Collections.emptyList(),
                                 null,
                                 new PullRequestRefs(null, null, ObjectType.DEFAULT, ObjectType.DEFAULT, ObjectType.DEFAULT), null,
                                 null);
    }

    private ProviderState(@NotNull Path root, long generation, @Nullable GraphLink state, @Nullable List items, @Nullable GraphData filter,
                          @NotNull PullRequestRefs refs, @Nullable GitHubConfig status, @Nullable String errorMessage) {
        this.path = root;
        this.generation = generation;
        this.state = state;
        this.items = items != null ? List.copyOf(items) : null;
        this.filter = filter;
        this.refs = refs;
        this.status = status;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return describe();
    }

    /**
     * Merges "this" (the active state) with "from" (the update state) and the original state "other" when the update was initiated.
     * Returns "this" when it is at least as new as "from" or no merger is given, and null when "this" changed since "other".
     */
    @Nullable
    public ProviderState merge(@Nullable StateMerger merger, @NotNull ProviderState other, @NotNull ProviderState from) {
        // Example: this at version 5, update at 7 and original at 5 gives a merge; this at 6
        // instead gives null; this at 7 gives this. An unloaded state counts as Long.MIN_VALUE, so
        // any loaded update is newer.
        long sequenceHere = this.stateVersion();
        long sequenceFrom = from.stateVersion();

        if (sequenceHere >= sequenceFrom) {
            return this;
        }

        long sequenceOther = other.stateVersion();

        if (sequenceHere != sequenceOther) {
            return null;
        }

        if (merger != null) {
            // Both links must be present here; the merger gets the update's link first and the
            // active link second.
            GraphLink graph = merger.merge(Assertions.notNull(from.state), Assertions.notNull(this.state));
            Assertions.notNull(graph);
            // Goes through withState, so the merged result gets a new generation and freshly
            // derived items and refs.
            return this.withState(graph);
        }

        return this;
    }

    /**
     * Builds the text from the message, or a default sentence if the message is null, then appends
     * details after a blank line. For example, message "timeout" with details "HTTP 500" becomes
     * "timeout\n\nHTTP 500".
     */
    public ProviderState failed(@NotNull Path newPath, @NotNull GitHubException e) {
        String details = e.details();
        String message = e.getMessage();
        StringBuilder text = new StringBuilder();

        if (message != null) {
            text.append(message);
        } else {
            text.append("Refreshing the Provider state failed.");
        }

        if (details != null) {
            if (text.length() > 0) {
                text.append("\n\n");
            }

            text.append(details);
        }

        // Bumps the generation, takes the new path, and drops the link, items, filter and status.
        return new ProviderState(newPath, generation + 1, null, Collections.emptyList(), null,
                                 new PullRequestRefs(null, null, ObjectType.DEFAULT, ObjectType.DEFAULT,
                                                     ObjectType.DEFAULT),
                                 null, text.toString());
    }

    public ProviderState withState(@NotNull GraphLink state) {
        Assertions.notNull(state.getContext());
        // Changes are computed for the link's left endpoint; items are collected only when that
        // result reports any, and otherwise the list is empty.
        var changes = state.computeFor(state.getLeftEndpoint(), this.filter);
        var items = changes.hasItems() ? state.collectChanges(this.filter): List.of();
        // Keeps path and filter, takes the status from the link's context and clears any earlier
        // error message.
        return new ProviderState(this.path, this.generation + 1, state, items, this.filter, changes.refs(), state.getContext(), null);
    }

    public List<PullRequestEntry> getItems() {
        return items;
    }

    @Nullable
    public PullRequestEntry findItem(@NotNull GitRef ref) {
        // Linear scan in list order, so the first entry whose branch ref matches wins; entries
        // without a branch are skipped, and null means no match.
        for (var item : items) {
            if (((PullRequestEntry) item).getBranch() != null && ((PullRequestEntry) item).getBranch().ref().equals(ref)) {
                return (PullRequestEntry) item;
            }
        }

        return null;
    }

    @NotNull
    public PullRequestRefs getRefs() {
        return refs;
    }

    @Nullable
    public GitHubConfig getStatus() {
        return status;
    }

    public boolean isLoaded() {
        // Same condition stateVersion uses, so a loaded state always has a real version id.
        return state != null && state.hasRight();
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    public String describe() {
        // Link text, or an empty string without a link, then the item count in parentheses, then
        // Describer's output.
        return (state != null ? state.toString() : "") + "(" + items.size() + ")" + Describer.describe(this);
    }

    public ProviderState withFilter(GraphData filter) {
        // Generation, items and refs stay unchanged; the new filter takes effect at the next
        // withState.
        return new ProviderState(this.path, this.generation, this.state, this.items, filter, this.refs, this.status, this.errorMessage);
    }

    @Nullable
    public GraphLink getState() {
        return state;
    }

    private long stateVersion() {
        // Unloaded states return Long.MIN_VALUE so they compare lower than any loaded version in
        // merge.
        return state != null && state.hasRight() ? state.getRightId() : Long.MIN_VALUE;
    }
}
