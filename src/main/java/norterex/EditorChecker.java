/*
 * Validates one editor and throws EditorCheckException when its value is rejected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface EditorChecker {
	void checkEditor(@NotNull Editor editor) throws EditorCheckException;
}
