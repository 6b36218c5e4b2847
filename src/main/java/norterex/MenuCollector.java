/*
 * Adapts an SWT menu to the menu filler interface.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/** A menu filler that builds an SWT menu. */
public interface MenuCollector extends MenuFiller {

	static @NotNull MenuCollector of(@NotNull Menu menu) {
		return new MenuCollector() {
			@Override
			public void addSeparator() {
				// A separator is added only after at least one item, so the menu never starts with
				// one.
				if (menu.getItemCount() > 0) {
					new MenuItem(menu, SWT.SEPARATOR);
				}
			}

			@Override
			public void add(@NotNull Action action) {
				// Invisible actions are skipped entirely.
				if (action.isVisible()) {
					action.addTo(menu);
				}
			}
		};
	}
}
