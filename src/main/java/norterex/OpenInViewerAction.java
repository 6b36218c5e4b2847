package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenInViewerAction extends ChangesContextAction
{
	private final boolean selectionBased;

	private final HostingProviders provider;

	public OpenInViewerAction(final ActionContext context, final HostingProviders provider, final boolean selectionBased)
	{
		super(context);

		this.selectionBased = selectionBased;
		this.provider = provider;
	}

	@Override
	protected void updateLabel(final @Nullable UpdateState updateState, final @Nullable MenuState menuState)
	{
		super.updateLabel(updateState, menuState);

		final ProviderKind siteInfo =
			updateState != null
				? provider.getSiteInfo(updateState.getRepository())
				: provider.getSiteInfo(null);

		setLabel("Open in " + siteInfo.getName());
	}

	@Override
	protected boolean isEnabled(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		if (!UpdateState.isApplicable(updateState))
		{
			return false;
		}

		return findTarget(updateState) != null;
	}

	@Override
	protected boolean isVisible(final @NotNull UpdateState updateState, final @Nullable MenuState menuState)
	{
		if (!UpdateState.isApplicable(updateState))
		{
			return false;
		}

		// While a review selection is active the entry stays visible, even when no target resolves
		// and it is disabled.
		return updateState.getReviewSelection().isActive() || findTarget(updateState) != null;
	}

	@Override
	protected void perform(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		final ResolvedSession session = Assertions.notNull(findTarget(updateState));
		final BackendSession backend = updateState.getBackend();

		final PullRequestEntry pullRequest = (PullRequestEntry) session.first;
		final GitRef ref = (GitRef) session.second;
		final CommitId commit = (CommitId) session.third;

		final String url;
		// findTarget sets exactly one of the three fields, so only one branch applies. The
		// exception is reached only when that field is itself null.
		if (pullRequest != null)
		{
			url = pullRequest.getName();
		}
		else if (commit != null)
		{
			url = backend.getRefs().getCommitUrl(commit).toString();
		}
		else if (ref != null)
		{
			url = backend.getRefs().getRefUrl(ref).toString();
		}
		else
		{
			throw new AppException();
		}

		Log.openUrl(url);
	}

	/**
	 * Find the appropriate target to select. We try to be smart here and check various sources
	 *
	 * @param updateState The update state
	 * @return The resolved session, this denotes what we are likely going to open.
	 */
	private @Nullable ResolvedSession findTarget(final @NotNull UpdateState updateState)
	{
		// Selection-based lookup uses the refs panel. Otherwise it uses the review selection.
		if (selectionBased)
		{
			final RefsPanel refsPanel = updateState.getRefsPanel();
			final RefTreeNode selectedNode = refsPanel.getSelectedNode();

			final PullRequestEntry selectedPullRequest = updateState.getRefsPanel().getSelectedPullRequest();
			final CommitRun selectedCommitRun = refsPanel.getCommitRun();

			// If we have a pull request selected, resolve the pull request.
			if (selectedPullRequest != null)
			{
				return new ResolvedSession(selectedPullRequest, null, null);
			}
			// A selected node decides alone. If neither of its refs is on the remote, the result
			// is null and the commit run is not consulted.
			if (selectedNode != null)
			{
				// If we have a ref selected in the ref tree, resolve the remote ref.
				final GitRef ref = selectedNode.getRemoteRef();
				// The node's remote ref comes before its local ref; each is used only if it is on
				// the remote.
				if (ref != null && ref.isOnRemote())
				{
					return new ResolvedSession(null, ref, null);
				}
				// Otherwise, try to find the local ref.
				final GitRef localRef = selectedNode.getLocalRef();
				if (localRef != null && localRef.isOnRemote())
				{
					return new ResolvedSession(null, localRef, null);
				}
				return null;
			}
			// Otherwise, if we have a pushed commit run selected, use its commit.
			else if (selectedCommitRun != null)
			{
				// Only a pushed run has its last commit on the remote. An unpushed run yields no
				// target.
				if (selectedCommitRun.getPushState() == PushState.pushed)
				{
					return new ResolvedSession(null, null, selectedCommitRun.getLastCommit());
				}
				return null;
			}
			return null;
		}
		else
		{
			// If we have a pull request selected, always resolve it.
			final PullRequestEntry selectedPullRequest = updateState.getReviewSelection().getPullRequest();
			if (selectedPullRequest != null)
			{
				return new ResolvedSession(selectedPullRequest, null, null);
			}

			final ChangeStat changeStat = updateState.getReviewSelection().getChange();
			if (changeStat == null)
			{
				return null;
			}

			// Otherwise, try to resolve the head ref
			final GitRef headRef = changeStat.getHeadRef();
			if (headRef.isOnRemote())
			{
				return new ResolvedSession(null, headRef, null);
			}

			// If we're base aware, try to resolve that instead.
			if (changeStat instanceof ChangeNode)
			{
				final GitRef baseRef = ((ChangeNode) changeStat).getBaseRef();

				if (baseRef != null && baseRef.isOnRemote())
				{
					return new ResolvedSession(null, baseRef, null);
				}
			}
			return null;
		}
	}
}
