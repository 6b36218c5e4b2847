/*
 * Callbacks for a string key whose int value changes or is removed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface StringIntListener {
	void onValueChanged(@NotNull String key, int i);
	void onValueRemoved(@NotNull String key, int i);
}
