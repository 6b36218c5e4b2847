/*
 * Tracks a GitHub pull-request link as a MergeRequestPair. Its left side describes the remote
 * repository and its right side holds the fetched action context. fetchRemote rebuilds only the
 * left side and keeps the previous right side. fetchState rebuilds only the right side and keeps
 * the previous left side. merge combines two pairs one side at a time by timestamp.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitHubHistory extends AbstractPullRequestProvider {
    private final ProgressMonitor monitor;
    private final GitHubAccess provider;

    GitHubHistory(Repository project, GitHubAccess provider, ProgressMonitor monitor) {
        super(project, provider.getStorageKey());
        this.provider = provider;
        this.monitor = monitor;
    }

    @Override
    public GraphLink merge(@NotNull GraphLink one, @NotNull GraphLink two) {
        return newest(one, two);
    }

    /** Per side, the newer of the two states. */
    static GraphLink newest(@NotNull GraphLink one, @NotNull GraphLink two) {
        final MergeRequestPair p1 = Assertions.notNull((MergeRequestPair) one);
        final MergeRequestPair p2 = Assertions.notNull((MergeRequestPair) two);

        // Example: left times 5 and 7 pick p2's side. Equal times also pick p2, so ties favour the
        // second argument. A null side in p2 keeps p1's side, which may itself be null.
        final LeftSide left = p2.left != null && (p1.left == null || p1.left.getTime() <= p2.left.getTime()) ? p2.left : p1.left;
        final RightSide right = p2.right != null && (p1.right == null || p1.right.getTime() <= p2.right.getTime()) ? p2.right : p1.right;
        return new MergeRequestPair(left, right);
    }

    @Override
    protected @Nullable GraphLink fetchState(long date, @Nullable GraphLink previous) throws GitHubException {
        // Returns null without a state when operations can't be created, or when fetchContext
        // finds no branch or run info.
        final GitHubOperations ops = provider.createOperations();
        if (ops == null)
            return null;

        final Connection connection = ops.getConnection();
        final Account account = connection.getAccount();
        final ActionResult ctx = ops.fetchContext();
        if (ctx == null)
            return null;
        final RightSide right = new RightSide(date, connection.getConfig().getDefaultProjectId(), ctx.getInfo().getId(), ctx.getBranch(), ctx.getState(), ProviderType.github, account);
        // previous must be a non-null MergeRequestPair here, and its left side is carried over
        // unchanged.
        final LeftSide left = Assertions.notNull((MergeRequestPair) previous).left;
        return new MergeRequestPair(left, right);
    }

    /**
     * Fetches the remote state and keeps the right side of the previous result.
     *
     * @param now      Current time
     * @param previous Previous result (may be null)
     * @return View
     */
    @Override
    public @Nullable GraphLink fetchRemote(long now, @Nullable GraphLink previous)
            throws GitHubException {
        ErrorDialogs.checkThread();
        // The session comes from the provider's cache, keyed by default project id and host. Null
        // means the root has no GitHub resolution.
        final ResolvedSession result = provider.resolveCached(root, monitor);
        if (result == null)
            return null;

        final Connection connection = Assertions.notNull(result.connection);
        final RepoLink ref = toRef(connection.getRepoRef());
        // The left side is stamped with now and starts with an empty map. If previous is given, it
        // must be a MergeRequestPair; its right side is kept.
        final LeftSide left = new LeftSide(now, ref, connection.getConfig(), Map.of());
        final RightSide right = previous != null ? ((MergeRequestPair) previous).right : null;

        return new MergeRequestPair(left, right);
    }

    @Nullable
    public static RepoLink toRef(@Nullable RepoRef uri) {
        // A null reference yields a null link instead of an exception.
        if (uri == null)
            return null;
        return RepoRef.toLink(uri);
    }

    static final ObjectType COMMIT_TYPE = ObjectType.of("commit");
    static final ObjectType TREE_TYPE = ObjectType.of("tree");
    static final ObjectType BLOB_TYPE = ObjectType.of("blob");
}
