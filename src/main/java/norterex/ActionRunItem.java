/*
 * Wraps one WorkflowRun as an ActionRun. It reads the name, branch, commit, finish date and URL
 * from the run data. Its status is translated through GitHubActionsProvider.toStatus.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link ActionRun}.
 */
class ActionRunItem implements ActionRun {
	/**
	 * Reference of commit.
	 */
	@NotNull
	private final GitRef ref;

	/**
	 * Data.
	 */
	private final WorkflowRun data;

	/**
	 * Creates a new item.
	 *
	 * @param ref  Reference of commit
	 * @param data Data
	 */
	public ActionRunItem(@NotNull GitRef ref,
	                     @NotNull WorkflowRun data) {
		this.ref = ref;
		this.data = data;
	}

	/**
	 * Reuses the run data of an existing run under another ref. The argument must be an
	 * ActionRunItem, or the cast throws ClassCastException.
	 */
	public ActionRunItem(@NotNull GitRef ref, @NotNull ActionRun run) {
		this(ref, ((ActionRunItem) run).data);
	}

	@Override
	public @NotNull String getName() {
		return data.getWorkflowName();
	}

	@Override
	public @NotNull String getBranch() {
		// The branch comes from the run data's own ref, not from the ref given to the constructor.
		return data.getRef().getShortName();
	}

	@Override
	public CommitId getCommit() {
		return data.getCommit();
	}

	@Override
	public @NotNull CheckStatus getStatus() {
		return GitHubActionsProvider.toStatus(data.getStatus());
	}

	@Override
	public @Nullable Date getDate() {
		return data.getFinished();
	}

	@Override
	public @NotNull String getUrl() {
		return data.getWebUrl();
	}
}
