/*
 * Menu action that rejects a pull request: running it first calls the reject callback, then opens
 * a comment dialog whose OK action is a RejectPullRequestJob. The fields are package-visible so
 * that the job can read the manager, repository, scheduler, refresher, application and operation
 * factory when it builds and schedules the operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RejectPullRequestAction extends BaseAction {

	final PullRequestManager manager;
	final RepoKey repository;
	final TaskRunner taskRunner;
	final RepositoryRefresher refresher;
	final Application application;
	final PullRequestOperationFactory operationFactory;
	final PullRequestCommand provider;
	@NotNull
	private final Runnable rejectCallback;

	public RejectPullRequestAction(
		@NotNull PullRequestManager manager,
		@NotNull RepoKey repository,
		@NotNull TaskRunner taskRunner,
		@NotNull RepositoryRefresher refresher,
		@NotNull Application application,
		@NotNull PullRequestOperationFactory operationFactory,
		@NotNull PullRequestCommand provider,
		@NotNull Runnable rejectCallback) {

		this.manager = manager;
		this.repository = repository;
		this.taskRunner = taskRunner;
		this.refresher = refresher;
		this.application = application;
		this.operationFactory = operationFactory;
		this.provider = provider;
		this.rejectCallback = rejectCallback;

		// The label is the command's name, formatted for a menu.
		setText(TextFormat.toMenuLabel(provider.getName()));

		setKind(ActionKind.changing);
	}

	@Override
	protected void execute() {

		// The callback runs before the dialog opens, so it fires whether or not the user later
		// confirms.
		rejectCallback.run();

		WindowContext progress = taskRunner.getWindowContext();
		PullRequestCommentDialog dialog = new PullRequestCommentDialog(
			"sgProviderPullRequest" + provider.getName(),
			provider.getName() + " " + provider.getTypeName(),
			provider.getName() + " " + provider.getTypeName(),
			"Enter an optional comment which will be sent to the author of the " + provider.getTypeDescription() + ".",
			provider.getName(),
			application.getUi().getMainWindow().getShellProvider(),
			"provider.pullRequestReject",
			progress);

		// Nothing is rejected here; the work starts only when the dialog's OK action runs.
		dialog.setOkAction(new RejectPullRequestJob(this, dialog, progress));
	}

}
