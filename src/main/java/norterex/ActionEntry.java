package norterex;

import org.jetbrains.annotations.Nullable;

/** A collected menu entry: a separator before it and/or an action. */
final class ActionEntry {
	final boolean separator;
	final @Nullable Action action;

	ActionEntry(boolean separator, @Nullable Action action) {
		this.separator = separator;
		this.action = action;
	}
}
