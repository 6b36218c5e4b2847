/*
 * Lays buttons out in a single-row grid whose column count grows by one for every control added,
 * so each gets its own column. A filler label grabs the spare width. Controls moved above it sit
 * left of the gap, and the rest stay to its right.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** A row of buttons: other buttons and check boxes on the left, the dialog's buttons on the right. */
public final class ButtonBar {
	private final Composite composite;
	private final Label filler;

	public ButtonBar(@NotNull Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		filler = new Label(composite, SWT.NONE);
		filler.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	Button add(@NotNull Action action) {
		// Added after the filler, so the button lands right of the gap; dialog actions also get
		// the bar's shell.
		final Button button = action.addTo(composite);
		if (action instanceof DialogAction dialogAction) dialogAction.shell = composite.getShell();
		((GridLayout) composite.getLayout()).numColumns++;
		return button;
	}

	public void add(@NotNull Action action, @NotNull ButtonPlacement placement) {
		// moveAbove places the button before the filler, on the left side.
		add(action).moveAbove(filler);
	}

	public Button addButton(@NotNull Action action, @NotNull ButtonRole role) {
		// The role is not consulted; the button stays on the right.
		return add(action);
	}

	public Button addCheckBox(String text) {
		final Button box = new Button(composite, SWT.CHECK);
		box.setText(text);
		// Check boxes always go left of the filler.
		box.moveAbove(filler);
		((GridLayout) composite.getLayout()).numColumns++;
		return box;
	}

	public Control getControl() {
		return composite;
	}
}
