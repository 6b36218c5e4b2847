/*
 * Creates a plain SWT composite with no style bits under the parent.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class Composites {
	public static @NotNull Composite create(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
