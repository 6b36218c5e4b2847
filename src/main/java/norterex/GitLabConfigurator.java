/*
 * Produces the two halves of a MergeRequestPair separately. fetchRemote fills the left half from
 * the resolved connection's repository ref and config, and fetchState fills the right half from
 * the backend's assignment-scope result. Each keeps the other half from the previous pair, so the
 * halves can be refreshed at different times, and each returns null when no backend, result or
 * connection is found. merge keeps the link chosen by GitHubHistory.newest.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** GitLab merge requests of a repository: the project link (left) and the open merge requests in scope (right). */
class GitLabConfigurator extends AbstractPullRequestProvider {
	private final GitLabProvider provider;
	private final ProgressMonitor monitor;

	GitLabConfigurator(Repository repository, GitLabProvider provider, ProgressMonitor monitor) {
		super(repository, provider.getStorageKey());
		this.provider = provider;
		this.monitor = monitor;
	}

	@Override
	public GraphLink merge(@NotNull GraphLink one, @NotNull GraphLink two) {
		return GitHubHistory.newest(one, two);
	}

	@Override
	protected @Nullable GraphLink fetchState(long sequence, @Nullable GraphLink previous) throws GitHubException {
		final GitLabBackend backend = provider.createBackend();
		final ActionResult result = backend != null ? backend.loadAssignmentScope() : null;
		if (result == null) {
			return null;
		}
		final Connection connection = backend.getConnection();
		// previous is cast to MergeRequestPair, so only pairs built here may be passed back in.
		return new MergeRequestPair(previous != null ? ((MergeRequestPair) previous).left : null, new RightSide(sequence, connection.getConfig().getDefaultProjectId(),
				result.getInfo().getId(), result.getBranch(), result.getState(), ProviderType.gitlab, connection.getAccount()));
	}

	@Override
	public @Nullable GraphLink fetchRemote(long sequence, @Nullable GraphLink previous) throws GitHubException {
		ErrorDialogs.checkThread();
		final Pair<?, ?> pair = provider.resolveConnection(root, monitor);
		if (pair == null) {
			return null;
		}
		final Connection connection = (Connection) pair.second;
		return new MergeRequestPair(new LeftSide(sequence, GitHubHistory.toRef(connection.getRepoRef()), connection.getConfig(), Map.of()),
				previous != null ? ((MergeRequestPair) previous).right : null);
	}
}
