/*
 * A check box shows or hides a content composite. show also excludes the content from its
 * GridLayout when it has GridData, and if the shell is already visible it refits the shell and
 * lays it out again. setContent must come before any click or setExpanded, since show reads
 * content. attach binds the box's selection to a stored string under the box's label.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** A check box that shows or hides a part of the dialog. */
public final class ExpandableSection implements Editor {
	private final Button toggle;
	private Composite content;

	public ExpandableSection(String label, @NotNull Composite parent, @NotNull CheckedDialog owner) {
		toggle = new Button(parent, SWT.CHECK);
		toggle.setText(label);
		toggle.addListener(SWT.Selection, e -> show());
	}

	public void setContent(@NotNull Composite content) {
		this.content = content;
		show();
	}

	public void setExpanded(boolean expanded) {
		toggle.setSelection(expanded);
		show();
	}

	private void show() {
		content.setVisible(toggle.getSelection());
		if (content.getLayoutData() instanceof GridData data) data.exclude = !toggle.getSelection();
		final Shell shell = toggle.getShell();
		if (shell.isVisible()) {
			// Keeps the current width and recomputes only the height.
			shell.setSize(shell.computeSize(shell.getSize().x, SWT.DEFAULT, true));
			shell.layout(true, true);
		}
	}

	@Override
	public Control getControl() {
		return toggle;
	}

	public void attach(@NotNull DialogContext context) {
		context.bind(toggle.getText(), toggle, toggle::getSelection, value -> setExpanded(Boolean.parseBoolean(value)));
	}
}
