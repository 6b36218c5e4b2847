/*
 * Radio-style menu action that sets the pull request scope in the filter settings and announces
 * the change.
 */
package norterex;

class PullRequestFilterAction extends Action {
	final AssignmentScope mode;
	final AssignmentScope selectedMode;
	final HistoryHeaderProvider owner;

	PullRequestFilterAction(HistoryHeaderProvider owner, String label, AssignmentScope mode, AssignmentScope selectedMode) {
		super(label);
		this.owner = owner;
		this.mode = mode;
		this.selectedMode = selectedMode;
		setEnabled(true);
		setRadioStyle(true);
		// Starts checked only when its mode equals the current one.
		setSelected(this.mode == this.selectedMode);
	}

	@Override
	protected void execute() {
		owner.owner.filterSettings.setPullRequestScope(mode);
		owner.owner.navigator.fireChanged("settings.preferences");
	}
}
