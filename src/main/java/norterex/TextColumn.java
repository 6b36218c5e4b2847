package norterex;

import org.jetbrains.annotations.NotNull;

/** A table column showing a text per row. */
public abstract class TextColumn {
	final String name;

	protected TextColumn(@NotNull String name) {
		this.name = name;
	}

	public abstract String getText(@NotNull Object row);
}
