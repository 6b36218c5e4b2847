/*
 * Opens a pushed commit in its hosting provider for the history and refs views. isEnabled needs an
 * applicable update state, a change set, and a commit run whose push state is pushed. perform
 * checks that the change set shows the run's last commit, then picks a visible ref that is on the
 * remote from the run. It falls back to the bare commit and opens the URL the backend's refs build
 * for that revision and the change set's location.
 */
package norterex;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenInPushedAction extends ViewContextAction
{
	private final HostingProviders provider;

	public OpenInPushedAction(final ActionContext context, final HostingProviders provider)
	{
		super(context, ViewKind.history, ViewKind.refs);
		this.provider = provider;
	}

	@Override
	protected boolean isEnabled(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		if (!UpdateState.isApplicable(updateState)) return false;

		final CommitRun commitRun = updateState.getRefsPanel().getCommitRun();
		return updateState.getChangesView().getChangeSet() != null &&
				commitRun != null &&
				commitRun.getPushState() == PushState.pushed;
	}

	@Override
	protected void updateLabel(final @Nullable UpdateState updateState, final @Nullable MenuState menuState)
	{
		super.updateLabel(updateState, menuState);
		final ProviderKind siteInfo = updateState != null
				? provider.getSiteInfo(updateState.getRepository())
				: provider.getSiteInfo(null);
		setLabel("Open in " + siteInfo.getName());
	}

	@Override
	protected boolean isVisible(final @NotNull UpdateState updateState, final @Nullable MenuState menuState)
	{
		return UpdateState.isApplicable(updateState);
	}

	@Override
	protected void perform(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		final CommitRun commitRun = Assertions.notNull(updateState.getRefsPanel().getCommitRun());
		final ChangeSet changeSet = Assertions.notNull(updateState.getChangesView().getChangeSet());
		// The change set must show the commit run's last commit; otherwise the assertion fails
		// before any URL is built.
		Assertions.assertTrue(Objects.equals(resolveCommitId(changeSet), commitRun.getLastCommit()));

		final CommitId commit = resolveCommitId(changeSet);
		// commitRun is non-null after the assertion above, so this yields the run's refs or,
		// failing that, an empty list.
		final List<RefEntry> refs = Nulls.mapOrDefault(commitRun, CommitRun::getRefs, List.of());

		GitRef target = null;

		// Prefer a HEAD ref, otherwise take the first matching ref.
		for (final RefEntry ref : refs)
		{
			final GitRef gitRef = ref.getRef();
			// Only visible refs that are on the remote qualify. A HEAD ref overwrites any earlier
			// choice, so among several HEAD refs the last one wins; for example, [a, headB, c]
			// gives headB, and [a, c] gives a.
			if (gitRef.isOnRemote() && ref.isVisible())
			{
				if (ref.isHead())
				{
					target = gitRef;
				}
				if (target == null)
					target = gitRef;
			}
		}

		// Without a matching ref, fall back to the commit itself.
		final Revision revision = target != null ? target : new CommitTarget(commit);

		final String url = updateState.getBackend().getRefs().getUrl(revision, changeSet.getLocation()).toString();

		Log.openUrl(url);
	}

	private static CommitId resolveCommitId(final @NotNull ChangeSet changeSet)
	{
		// The source value must be a CommitSource, or the cast throws ClassCastException.
		return ((CommitSource) changeSet.getSource().getValue()).getCommitId();
	}
}
