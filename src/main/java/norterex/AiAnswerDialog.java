/*
 * A resizable dialog that shows a fixed answer in a scrolling read-only field, with the warning as
 * a wrapped label above it when one is given. Its width is read from, and saved to, the "dialogs"
 * settings under "aiAnswer", with 600 pixels as the default. Its buttons copy the answer to the
 * clipboard or close the dialog.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the AI's answer, read-only, with an optional warning. */
public final class AiAnswerDialog extends BaseDialog {
	private final String answer;
	private final @Nullable String warning;

	public AiAnswerDialog(String title, @NotNull String answer, @Nullable String warning, @NotNull UiContext context, @Nullable ProgressMonitor monitor) {
		super(SWT.DIALOG_TRIM | SWT.RESIZE, "sgAiAnswer", "Answer", "", monitor);
		this.answer = answer;
		this.warning = warning;
		setTitle(title);
		restoreSize("aiAnswer", 600, context.settings().getMap("dialogs"));
	}

	@Override
	protected @NotNull Control createDialogArea(@NotNull Composite parent) {
		final Composite composite = Widgets.createComposite(parent);
		composite.setLayout(new GridLayout());
		if (warning != null) new Label(composite, SWT.WRAP).setText(warning);
		final Text text = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		text.setText(answer);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Gives the text field a starting height of 300 pixels; fill and grab let it grow when the
		// dialog is resized.
		data.heightHint = 300;
		text.setLayoutData(data);
		return composite;
	}

	@Override
	protected void addButtons(@NotNull ButtonBar buttonBar) {
		buttonBar.add(new Action("Copy") {
			@Override
			protected void execute() {
				ErrorDialogs.copyToClipboard(answer);
			}
		}, ButtonPlacement.OTHER);
		buttonBar.add(new DialogAction(this, Texts.getCloseLabel(), SWT.CANCEL));
	}

	public void open(@NotNull OpenMode mode) {
		// Opens with no callback, so closing only saves the width and disposes the shell.
		open((DialogCallback) null);
	}
}
