/*
 * Runs when the reject dialog is confirmed: reads the comment, builds the operation with the
 * action's factory and schedules it as a PullRequestTask.
 */
package norterex;

class RejectPullRequestJob extends DialogAction {

	RejectPullRequestJob(RejectPullRequestAction action, PullRequestCommentDialog dialog, WindowContext progress) {
		this.action = action;
		this.dialog = dialog;
		this.progress = progress;
	}
	final PullRequestCommentDialog dialog;

	final WindowContext progress;

	final RejectPullRequestAction action;

	@Override
	protected void execute() {
		String comment = dialog.getComment();

		// The rule is built from the command's name and type name, the same text used for the
		// dialog's titles.
		SchedulingRule rule = new SchedulingRule(action.provider.getName() + " " + action.provider.getTypeName());

		PullRequestOperation operation = action.operationFactory.create(
			action.manager,
			comment,
			action.repository,
			action.refresher,
			action.application,
			progress);

		action.taskRunner.getScheduler().schedule(new PullRequestTask(action.repository, action.manager.getKey(), operation, action.refresher, progress), rule);
	}
}
