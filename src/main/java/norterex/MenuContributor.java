/*
 * Menu content that is filled through the general filler. Its collector form forwards to that
 * filler, and it offers choices exactly when it has multiple ids.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Menu content that fills any menu filler. */
public interface MenuContributor extends MenuContent {
	void fillMenu(@NotNull MenuFiller menu);

	boolean hasMultipleIds();

	@Override
	default void fillMenu(@NotNull MenuCollector collector) {
		// The cast picks the MenuFiller overload; without it this method would call itself.
		fillMenu((MenuFiller) collector);
	}

	@Override
	default boolean hasChoices() {
		return hasMultipleIds();
	}
}
