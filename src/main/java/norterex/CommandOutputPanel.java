/*
 * Shows the output of the latest command run by a CommandRunner in a resizable sheet dialog with a
 * header, a hint, a styled output text area and a footer with a checkbox and a close button. The
 * constructor only wires dependencies and settings, and buildContent creates the widgets later by
 * building the header and footer and laying them out together. Refreshing goes through outputTask,
 * which the Runnable from getRefreshAction schedules. The checkbox and shouldShowForFailedCommand
 * share one preference key, so ticking or unticking the box changes what the static check returns
 * afterwards.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class CommandOutputPanel extends ToolPanel {

	private final CommandRunner commandRunner;
	private final Styles styles;
	private final Preferences preferences;
	private final ScheduledTask outputTask;
	StyledText outputText;


	/**
	 * Defaults to true when the preference was never stored, so the panel shows for failed
	 * commands unless the user unticks the checkbox.
	 */
	public static boolean shouldShowForFailedCommand(@NotNull Preferences preferences) {
		return preferences.getBoolean("std.output.showForFailedCommand", true);
	}


	public CommandOutputPanel(
			@NotNull CommandRunner commandRunner,
			@NotNull ToolServices services,
			@NotNull ProgressMonitor progressMonitor) {
		super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SHEET,
		      "sgOutput",
		      progressMonitor);

		this.commandRunner = commandRunner;

		styles = services.getStyles();
		preferences = services.getPreferences();
		// The task is built from this panel and the runner, and getRefreshAction is the only place
		// in this class that schedules it.
		outputTask = new OutputRefreshTask(this, 300, false, false, commandRunner);

		setTitle("Output");
		bindSettings("std.output",
		             services.getSettings().getStore());
	}


	@Override
	protected void buildContent(@NotNull Shell parent) {
		var wrapper = Composites.create(parent);
		var headerControl = createHeader(wrapper);
		var footerControl = createFooter(wrapper);
		Layouts.layoutWithButtons(headerControl, footerControl, wrapper);
	}


	public Runnable getRefreshAction() {
		return () -> ErrorDialogs.runLater(outputTask::schedule, this);
	}


	@NotNull
	private Control createHeader(@NotNull Composite parent) {
		int margin = Metrics.getMargin(parent);

		var headerWrapper = Composites.create(parent);

		var headerBkg = commandRunner.getHeader().createControl(headerWrapper);

		var summaryLabel = Labels.create("Review the output of the latest command.",
		                                 ErrorDialogs.getDefaults().getHintStyle(),
		                                 headerWrapper);
		// The callback lets the runner fill the text widget with its output.
		outputText = OutputViews.createText(
				margin,
				styles,
				headerWrapper,
				text -> commandRunner.fillOutput(text));

		// Two columns: the first holds the runner's header control and the second the hint label.
		// The added fill row holds the output text across the columns, so it takes the extra space
		// when the dialog grows.
		var grid = GridBuilder.create(headerWrapper);
		grid.addColumn();
		grid.addFillColumn();
		grid.nextRow();
		grid.add(headerBkg, grid.firstColumn(), 0);
		grid.addAligned(summaryLabel, grid.secondColumn(), 2, Alignment.FILL, Alignment.BEGIN);
		grid.addFillRow();
		grid.addSpanning(outputText, grid.startColumn(), 0, 1, 3);

		return headerWrapper;
	}


	private Control createFooter(Composite wrapper) {
		var buttonBar = new ButtonBar(wrapper);

		var showOnFailed = buttonBar.addCheckBox("Show automatically for failed command");
		showOnFailed.setSelection(shouldShowForFailedCommand(preferences));
		showOnFailed.addListener(
				SWT.Selection,
				e -> preferences.setBoolean("std.output.showForFailedCommand", showOnFailed.getSelection()));
		// The Close action is registered as the dialog's cancel button.
		setCancelButton(buttonBar
				          .addButton(new DialogAction(this, Texts.getCloseLabel(), -1),
				                     ButtonRole.CANCEL));

		return buttonBar.getControl();
	}
}
