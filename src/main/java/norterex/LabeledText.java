/*
 * Creates a label and a bordered text field in the same parent, and gives the field grid layout
 * data with the given pixel hints.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** A text field with its label; the size hints are in pixels. */
public final class LabeledText {
	private final Label label;
	private final Text text;

	public LabeledText(@NotNull String label, boolean multiLine, int widthHint, int heightHint, @NotNull Composite parent) {
		this.label = new Label(parent, SWT.NONE);
		// The colon is added here, so callers pass the bare label.
		this.label.setText(label + ":");
		text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
		// Fills its cell both ways, but grabs extra vertical space only when multi-line; GridData
		// needs the parent to use a GridLayout.
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, multiLine);
		data.widthHint = widthHint;
		data.heightHint = heightHint;
		text.setLayoutData(data);
	}

	public void addListener(@NotNull ModifyListener listener) {
		text.addModifyListener(listener);
	}

	public @NotNull Control getLabel() {
		return label;
	}

	public @NotNull Text getControl() {
		return text;
	}

	public @NotNull String getText() {
		return text.getText();
	}
}
