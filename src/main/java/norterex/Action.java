/*
 * Base of menu, toolbar and button commands: subclasses implement execute, and every widget
 * listener calls run. Each addTo creates an SWT widget, registers it and applies the current
 * state. Every state setter then calls updateUi, which drops disposed widgets and pushes the text,
 * tooltip, image, enabled and selection state to the live ones. Radio style must be set before
 * addTo, because it only decides the style of menu items created afterwards.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A menu or toolbar command: label, tooltip, image, enabled and radio state, kept in sync with its SWT items. */
public abstract class Action {
	/**
	 * Menu and tool items share the Item type; buttons are kept apart because Button is not an
	 * Item.
	 */
	private final List<Item> items = new ArrayList<>();
	private final List<Button> buttons = new ArrayList<>();
	private @Nullable String text;
	/**
	 * Package-visible so BaseAction can set it; tool items show it in place of the full text.
	 */
	@Nullable String shortText;
	private @Nullable String toolTipText;
	private @Nullable Image image;
	private boolean enabled = true;
	private boolean radio;
	private boolean selected;

	protected Action() {
	}

	protected Action(@Nullable String text) {
		this.text = text;
	}

	protected void run() {
		execute();
	}

	protected abstract void execute();

	protected boolean hasChildren() {
		return false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		updateUi();
	}

	public void setText(@Nullable String text) {
		this.text = text;
		updateUi();
	}

	public void setToolTipText(@Nullable String toolTipText) {
		this.toolTipText = toolTipText;
		updateUi();
	}

	public void setImage(@Nullable Image image) {
		this.image = image;
		updateUi();
	}

	public void setImage(@NotNull IconImage image) {
		setImage(image.getImage());
	}

	public void setRadioStyle(boolean radio) {
		this.radio = radio;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		updateUi();
	}

	boolean isVisible() {
		return true;
	}

	public @NotNull MenuItem addTo(@NotNull Menu menu) {
		final MenuItem item = new MenuItem(menu, radio ? SWT.RADIO : SWT.PUSH);
		item.addListener(SWT.Selection, e -> {
			// SWT fires Selection on a radio item both when it loses and when it gains the
			// selection; only the newly selected item runs.
			if (!radio || item.getSelection()) {
				run();
			}
		});
		return bind(item);
	}

	/** Adds a tool item; an action that provides a menu gets a drop-down arrow showing it. */
	public @NotNull ToolItem addTo(@NotNull ToolBar toolBar) {
		final ToolItem item = new ToolItem(toolBar, this instanceof MenuProvider ? SWT.DROP_DOWN : SWT.PUSH);
		item.addListener(SWT.Selection, e -> {
			// SWT.ARROW only comes from a drop-down item, and only MenuProvider actions get one,
			// so the cast holds. A click on the button part, or a null menu, falls through to run.
			final MenuContent content = e.detail == SWT.ARROW ? ((MenuProvider) this).createMenu() : null;
			if (content == null) {
				// The tool item may stay enabled for its drop-down (see updateUi), so a disabled
				// action must not run here.
				if (enabled) {
					run();
				}
				return;
			}
			final Menu menu = new Menu(toolBar);
			content.fillMenu(MenuCollector.of(menu));
			// The click point is relative to the toolbar and is converted to display coordinates
			// for the pop-up.
			menu.setLocation(toolBar.toDisplay(e.x, e.y));
			menu.setVisible(true);
		});
		return bind(item);
	}

	/** Adds a push button (e.g. of a dialog's button bar). */
	public @NotNull Button addTo(@NotNull Composite parent) {
		final Button button = new Button(parent, SWT.PUSH);
		button.addListener(SWT.Selection, e -> run());
		buttons.add(button);
		updateUi();
		return button;
	}

	private <T extends Item> T bind(T item) {
		items.add(item);
		updateUi();
		return item;
	}

	public void updateUi() {
		// Pruning first lets the setters keep working after widgets were disposed along with their
		// parents.
		items.removeIf(Item::isDisposed);
		buttons.removeIf(Button::isDisposed);
		for (Button button : buttons) {
			button.setText(text != null ? text : "");
			button.setEnabled(enabled);
		}
		for (Item item : items) {
			if (item instanceof MenuItem menuItem) {
				menuItem.setText(text != null ? text : "");
				menuItem.setEnabled(enabled);
				menuItem.setSelection(selected);
			} else if (item instanceof ToolItem toolItem) {
				// Shows the short text when one is set, else the text, else an empty string.
				toolItem.setText(shortText != null ? shortText : text != null ? text : "");
				toolItem.setToolTipText(toolTipText);
				toolItem.setEnabled(enabled || hasChildren()); // its drop-down stays reachable
			}
			// A null or disposed image leaves the item's current image in place.
			if (image != null && !image.isDisposed()) {
				item.setImage(image);
			}
		}
	}
}
