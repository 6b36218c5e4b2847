/*
 * Merges the commit selected in the refs panel into the repository, from the history and refs
 * views. isEnabled requires a selected commit and a repository in the NORMAL state. perform wraps
 * that one commit as a single MergeSource and runs it through the public static merge, which
 * accepts a whole list of sources.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MergeAction extends ViewContextAction
{
	public static void merge(final @NotNull Repository repository, final @NotNull List<MergeSource> items, final @NotNull MenuState menuState)
	{
		final RunContext run = menuState.getRunContext();

		// The runner is bound to the menu's window and run context, with MergeHelper::handle
		// passed as its handler.
		final MergeRunner action =
			new MergeRunner(menuState.getWindowContext(), run, MergeHelper::handle);
		// Command options are read under the "git.merge" key from the run context's settings.
		action.run(repository, items, CommandOptions.of("git.merge", run.getSettings()));
	}

	public MergeAction(final ActionContext context)
	{
		super(context, ViewKind.history, ViewKind.refs);
	}

	@Override
	protected boolean isEnabled(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		return
			super.isEnabled(updateState, menuState) &&
			updateState.getRefsPanel().getSelectedCommit(true)!=null &&
			updateState.getRepository().getState()==RepositoryState.NORMAL;
	}

	@Override
	protected void perform(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		final Repository repository = updateState.getRepository();

		final CommitNode commit = updateState.getRefsPanel().getCommit();
		// isEnabled already required a selected commit, so the id is asserted rather than checked
		// again.
		final CommitId commitId = Assertions.notNull(commit.getCommitId());

		final Revision revision = Revisions.of(commit);
		merge(repository, List.of(new MergeSource(commitId, revision, commit.getSummary())), menuState);
	}
}
