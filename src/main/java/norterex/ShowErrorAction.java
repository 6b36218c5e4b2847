/*
 * Action that, when executed, reads the source's current error, turns it into a message and shows
 * it in an error dialog.
 */
package norterex;

class ShowErrorAction extends Action {
	final ResultSource source;

	ShowErrorAction(ActionContext owner, String title, ResultSource source) {
		super(title);
		this.source = source;
	}

	@Override
	protected void execute() {
		ErrorDialogs.showError(ErrorMessages.describe(source.getError()));
	}
}
