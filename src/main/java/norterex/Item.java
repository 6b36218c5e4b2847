/*
 * An item with a category and an enabled flag, activated against a source and a sink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Item {
	@NotNull Category getCategory();

	boolean isEnabled();

	boolean activate(@NotNull Source source, @NotNull Sink sink);
}
