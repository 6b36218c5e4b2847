/*
 * Creates a label (its text plus a colon) and a text widget, both as children of the parent, and
 * gives the text widget as the editor's control. Values are read and written directly on the
 * widget. attach binds the widget in a dialog context under the label's text.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled text field. */
public final class TextEditorField implements Editor {
	private final Label label;
	private final Text text;

	public TextEditorField(String label, boolean multiLine, int width, int height, boolean wrap, @NotNull Composite parent) {
		this.label = new Label(parent, SWT.NONE);
		this.label.setText(label + ":");
		// multiLine adds vertical scrolling, and word wrap when wrap is set; otherwise the field
		// is single-line and wrap is ignored.
		text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.V_SCROLL | (wrap ? SWT.WRAP : 0) : SWT.SINGLE));
		// These width and height hints take effect only when the parent uses a GridLayout.
		text.setLayoutData(new GridData(width, height));
	}

	public Text getTextWidget() {
		return text;
	}

	public String getValue() {
		return text.getText();
	}

	public @Nullable String getValueOrNull() {
		// Null for empty or whitespace-only text.
		return TextUtils.nonBlankOrNull(text.getText());
	}

	public void setValue(String value) {
		text.setText(value);
	}

	public Label getLabel() {
		return label;
	}

	@Override
	public Control getControl() {
		return text;
	}

	public void attach(@NotNull DialogContext context) {
		// The key is the label as shown, colon included, e.g. "Name:".
		context.bind(label.getText(), text, text::getText, text::setText);
	}
}
