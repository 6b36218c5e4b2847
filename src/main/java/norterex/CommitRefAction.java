/*
 * Lets the user edit the refs of the selected commit by handing the work to a RefEditor. The
 * action is enabled only when a commit is selected, its status is not locked, and its ref target
 * grants FULL or PARTIAL access. perform pairs the commit's ref pattern list with a new
 * RefOperation built from a fresh set of commit refs, then passes both to the delegate along with
 * the window's shell and owner.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CommitRefAction extends CommitContextAction
{
	private final @NotNull RefEditor delegate;

	public CommitRefAction(final @NotNull RefEditor delegate, final ActionContext context)
	{
		super(context);

		this.delegate = delegate;
	}

	@Override
	protected boolean isEnabled(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		final ActionCommit actionCommit = updateState.getSelection().getActionCommit();
		if (actionCommit != null && !actionCommit.getStatus().isLocked())
		{
			final RefAccess access = actionCommit.getRefTarget().getAccess();
			return access == RefAccess.FULL || access == RefAccess.PARTIAL;
		}
		return false;
	}

	@Override
	protected void perform(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		final ActionCommit actionCommit = updateState.getSelection().getActionCommit();
		// The selection is read again here, so if it has been cleared since isEnabled ran, nothing
		// happens.
		if (actionCommit == null)
		{
			return;
		}

		final WindowContext windowContext = menuState.getWindowContext();

		final Set refs = updateState.getRefModel().createCommitRefs();

		final RefPatternList refPatternList = actionCommit.getRefPatterns();
		// The operation carries only the pattern list id and the refs; its first two arguments are
		// left null.
		final RefOperation refOperation = RefOperation.create(null, null, refPatternList.getId(), refs);

		delegate.apply(
			refPatternList,
			refOperation,
			windowContext.getShell(),
			windowContext.getOwner());
	}
}
