package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens a page of the preferences. */
public interface PreferencesOpener {
	void open(@NotNull String pageId);
}
