package norterex;

import org.jetbrains.annotations.Nullable;

/** The header line of a panel: an image and a text, and the popup menu behind it. */
public interface HeaderProvider {
	@Nullable PopupBuilder createPopupProvider();

	/** first: the image, second: the text; null for no header. */
	@Nullable Pair getHeader();
}
