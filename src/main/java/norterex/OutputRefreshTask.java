/*
 * Scheduled task that copies the runner's output into the panel's text widget.
 */
package norterex;

class OutputRefreshTask extends ScheduledTask {
	final CommandRunner runner;
	final CommandOutputPanel panel;


	OutputRefreshTask(CommandOutputPanel panel, int intervalMillis, boolean isUrgent, boolean removeOnCancel, CommandRunner runner) {
		super(intervalMillis, isUrgent, removeOnCancel);
		this.panel = panel;
		this.runner = runner;
	}


	@Override
	protected void execute() {
		// Does nothing while the widget is missing or disposed.
		if (panel.outputText == null
				|| panel.outputText.isDisposed())
		{
			return;
		}
		runner.fillOutput(panel.outputText);
	}
}
