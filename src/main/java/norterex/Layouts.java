/*
 * Stacks content over a row of buttons in a one-column grid. The content takes all spare width and
 * height, and the buttons take the full width at the bottom.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class Layouts {
	/** The content fills the parent above a row of buttons. */
	public static void layoutWithButtons(@NotNull Control content, @NotNull Control buttons, @NotNull Composite parent) {
		// Create the content before the buttons, since grid rows follow child order.
		parent.setLayout(new GridLayout());
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
	}
}
