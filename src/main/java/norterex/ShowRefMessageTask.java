/*
 * Action that, when executed, shows the stored link's text in an error dialog.
 */
package norterex;

class ShowRefMessageTask extends Action {
	final RepoLink ref;

	ShowRefMessageTask(String title, RepoLink ref) {
		super(title);
		this.ref = ref;
	}

	@Override
	protected void execute() {
		ErrorDialogs.showError(ref.getText());
	}
}
