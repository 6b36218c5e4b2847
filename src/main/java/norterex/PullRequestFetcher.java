/*
 * Refreshes a provider state and fetches refs for open pull requests whose merge commits are
 * missing locally. It loads a new link, derives entries from it, and resolves each entry's source
 * commit. An entry counts as present only when the local index shows that commit with the expected
 * parents. All missing open requests are fetched in one batch, then the state is restamped with
 * records rebuilt from the local ref index. The result pairs the state with whether a fetch
 * happened.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Giving a PullRequestProvider a chance to prepare for a lookup, that is, by fetching pull request refs from the remote
 */
public class PullRequestFetcher {
    private static final Logger log = LoggerFactory.getLogger("norterex.std.provider.fetch");
    private final Backend repository;
    private final AbstractPullRequestProvider provider;
    private final ProviderKind kind;

    /**
     * Read once when the class initializes; later changes to the setting don't reach this field
     * while the class stays loaded.
     */
    public static final boolean autoFetch = new AutoFetchPullRequestsProp().getValue();

    public PullRequestFetcher(@NotNull AbstractPullRequestProvider provider, @NotNull Backend repository, @NotNull ProviderKind kind) {
        this.provider = provider;
        this.repository = repository;
        this.kind = kind;
    }

    @NotNull
    public Pair refreshFor(@NotNull ProviderState before, @NotNull RefLookup lookup) throws GitHubException {
        // applyState uses up a generation number even when auto-fetch is off and the result is
        // discarded.
        var after = provider.applyState(before.getState());

        if (!autoFetch || after == null) {
            // Returns the incoming state untouched and reports that no fetch happened.
            return new Pair(before, false);
        }

        var provided = before.withState(after);
        var connection = repository.getConnection();
        List<Change> missing = new ArrayList<>();

        // The repository stays open through the scan, the remote update and the record rebuild,
        // and closes on return or exception.
        try (var repo = repository.open()) {
            var local = repo.refs().index();

            for (var entry : provided.getItems()) {
                // Turns the entry's source ref into a commit through the lookup; isAnchored treats
                // a null commit as not anchored.
                var commit = Maybe.of(entry.getSourceRef())
                        .map(ChangeStat::ref)
                        .map(lookup::commitOf)
                        .get();
                // Only the local parents are checked here; closed requests are never fetched even
                // when not anchored.
                if (!isAnchored(commit, entry.getPullRequest(), false, lookup, local, connection)) {
                    if (!Change.isClosed(entry.getPullRequest())) {
                       missing.add(entry.getPullRequest());
                    }
                }
            }

            boolean updated = missing.size() > 0;
            if (updated) {
                // All missing requests go to the remote in a single update call.
                RemoteUpdater.update(missing, false, repo, FetchMode.PULL_REQUESTS, kind, Priority.DEFAULT);
                var records = StateMaps.build(RecordFilter.of(local, false), local);
                // A non-full load, so the link from the refresh is kept and only restamped with
                // the rebuilt records.
                provided = provider.fetch(provided, false, records);
            }

            return new Pair(provided, updated);
        }
    }

    /**
     * Checks whether a PR [number] is already anchored in the local repository (by virtue of being a merge commit)
     */
    private static boolean isAnchored(@Nullable CommitId commit, @NotNull Change change,
                                      boolean checkRemote, @NotNull RefLookup lookup, @NotNull RefIndex local,
                                      @NotNull Connection connection) throws GitHubException {
        if (commit == null) {
            return false;
        }

        var parents = local.entriesFor(commit).parents();
        // Example: commit parents [H, T], where T is the target commit and H the request's head,
        // count as anchored. One parent, more than two, or a last parent other than T count as not
        // anchored.
        return parents.isEmpty() || parents.size() > 2 || !Objects.equals(parents.getLast(), change.target().commit().id())
                ? false
                : !checkRemote ? (parents.size() == 2 && Objects.equals(parents.getFirst(), change.pullRequest().commit().id()))
                         : isFirstParentMatchingRemote(change, connection, lookup, parents);

    }

    /**
     * If the request number differs from the connection's remote id, it logs and counts the
     * request as anchored. Otherwise the commit is anchored only if it has exactly two parents and
     * the first equals the remote head of the source branch under the connection's owner.
     */
    private static boolean isFirstParentMatchingRemote(Change change, Connection connection, RefLookup lookup, List parents) throws GitHubException {

        var pr = change.pullRequest();

        if (!Objects.equals(pr.number(), connection.remote().id()) ) {
            log.info(" ... can't find remote entry for pull request #" + pr.number());
            return true;
        }

        var ref = GitRef.of(connection.owner(), pr.source());
        var head = lookup.remote().commitOf(ref);
        return parents.size() == 2 && Objects.equals(head, parents.getFirst());
    }
}
