/*
 * Adds setters that map onto Action: radio sets the radio style, checked sets the selection, short
 * text refreshes the widgets, and the kind is only stored.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/** An action with the checkable/radio setters of the menu-building code. */
public abstract class BaseAction extends Action {
	@Nullable ActionKind kind;

	protected BaseAction() {
	}

	protected BaseAction(@Nullable String text) {
		super(text);
	}

	public void setRadio(boolean radio) {
		setRadioStyle(radio);
	}

	public void setCheckable(boolean checkable) {
	}

	public void setChecked(boolean checked) {
		setSelected(checked);
	}

	/**
	 * The short text shows only on tool items, in place of the text.
	 */
	public void setShortText(@Nullable String shortText) {
		this.shortText = shortText;
		updateUi();
	}

	public void setKind(@Nullable ActionKind kind) {
		this.kind = kind;
	}
}
