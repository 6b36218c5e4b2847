/*
 * Resizable dialog asking for one comment; the text is captured when OK is pressed and read back
 * through getComment.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class PullRequestCommentDialog extends BaseDialog {

	private LabeledText commentField;
	private String comment;

	public PullRequestCommentDialog(
			@NotNull String storeKey,
			String shellTitle,
			String commentTitle,
			String commentLabel,
			String commandButton,
			@NotNull ShellProvider parent,
			String helpId,
			@NotNull WindowContext progress) {

		super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SHEET, storeKey, commentTitle, commentLabel, progress);

		setTitle(shellTitle);

		// The OK button carries the caller-supplied command label.
		getOkAction().setText(commandButton);
		open(helpId, 400, parent);
	}

	@NotNull
	@Override
	protected Control createDialogArea(@NotNull Composite parent) {

		Composite composite = Widgets.createComposite(parent);

		commentField = new LabeledText("Comment", true, 150, 40, composite);
		commentField.addListener(modifyListener);

		LayoutBuilder style = LayoutBuilder.create(composite);
		// Label on the first row, the text control filling the row below it.
		style.add(commentField.getLabel(), Alignment.BEGIN);
		style.nextRow();
		style.addFilling(commentField.getControl());

		return composite;
	}

	@Override
	protected void okPressed() {
		// Copied before super.okPressed runs; if OK is never pressed, getComment returns null.
		this.comment = commentField.getText();
		super.okPressed();
	}

	/**
	 * Returns the comment the user entered.
	 *
	 * @return The comment.
	 */
	public String getComment() {
		return comment;
	}

}
