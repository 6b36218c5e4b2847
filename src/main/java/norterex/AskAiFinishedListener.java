/*
 * A callback that receives a Repository through finished.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface AskAiFinishedListener {
	void finished(@NotNull Repository repository);
}
