package norterex;

import org.jetbrains.annotations.NotNull;

/** What tool windows use: the styles, the preferences and the settings with the store of window settings. */
public interface ToolServices {
	@NotNull Styles getStyles();

	@NotNull Preferences getPreferences();

	/**
	 * The settings, which hold the store of window settings.
	 */
	@NotNull RunContext getSettings();
}
