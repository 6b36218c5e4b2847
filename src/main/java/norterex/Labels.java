/*
 * Creates an SWT label with the given text and style under the parent and returns it as a plain
 * control for layout code.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class Labels {
	public static @NotNull Control create(@NotNull String text, int style, @NotNull Composite parent) {
		final Label label = new Label(parent, style);
		label.setText(text);
		return label;
	}
}
