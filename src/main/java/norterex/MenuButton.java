/*
 * Creates a push button with a drop-down arrow. Its menu is rebuilt from the filler on every click
 * and shown just below the button.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/** A button that drops down a menu filled when it opens. */
public final class MenuButton {
	private final String label;
	/**
	 * The default filler adds nothing, so a click before setMenuFiller opens an empty menu.
	 */
	private Consumer<MenuFiller> filler = menu -> {};

	public MenuButton(String label) {
		this.label = label;
	}

	public void setMenuFiller(@NotNull Consumer<MenuFiller> filler) {
		this.filler = filler;
	}

	public Control createControl(@NotNull Composite parent) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(label + " \u25be");
		final Menu menu = new Menu(button);
		button.addListener(SWT.Selection, e -> {
			// The old items are disposed first so that entries from the last click do not pile up.
			for (MenuItem item : menu.getItems()) item.dispose();
			filler.accept(MenuCollector.of(menu));
			// toDisplay turns the button's bottom-left corner into screen coordinates, where the
			// menu opens.
			menu.setLocation(button.toDisplay(0, button.getSize().y));
			menu.setVisible(true);
		});
		return button;
	}
}
