/*
 * A target that is handed text one piece per append call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Appender {
	void append(@NotNull String text);
}
