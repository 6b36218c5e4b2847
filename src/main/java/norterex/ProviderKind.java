package norterex;

import org.jetbrains.annotations.NotNull;

/** A kind of hosting provider: its name and what its items are called. */
public record ProviderKind(@NotNull String name, @NotNull String itemsName) {
	public static final ProviderKind NONE = new ProviderKind("", "");

	public @NotNull String getName() {
		return name;
	}

	public @NotNull String getItemsName() {
		return itemsName;
	}
}
