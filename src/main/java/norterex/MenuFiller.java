package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives the entries of a menu being built. */
public interface MenuFiller {
	void addSeparator();

	void add(@NotNull Action action);
}
