/*
 * A callback that fills a popup menu through the given MenuFiller.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PopupBuilder {
	void build(@NotNull MenuFiller menu);
}
