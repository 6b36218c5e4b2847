/*
 * Action that, when executed, writes the stored link's toString form to the log.
 */
package norterex;

class LogRefTask extends Action {
	final RepoLink ref;

	LogRefTask(String title, RepoLink ref) {
		super(title);
		this.ref = ref;
	}

	@Override
	protected void execute() {
		Log.write(ref.toString());
	}
}
