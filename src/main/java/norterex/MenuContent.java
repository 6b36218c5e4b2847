package norterex;

import org.jetbrains.annotations.NotNull;

/** The entries of a drop-down menu. */
public interface MenuContent {
	void fillMenu(@NotNull MenuCollector collector);

	boolean hasChoices();
}
