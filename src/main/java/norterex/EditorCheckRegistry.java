/*
 * Runs each registered editor's checker in registration order; the first failure puts focus on
 * that editor's control and is rethrown, so later editors go unchecked.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The editors of a dialog with their checks, in order. */
public final class EditorCheckRegistry {
	private final Map<Editor, EditorChecker> checks = new LinkedHashMap<>();

	public void registerCheckingEditor(@NotNull Editor editor, @NotNull EditorChecker checker) {
		// Registering an editor again replaces its checker but keeps its first place in the order.
		checks.put(editor, checker);
	}

	void check() throws EditorCheckException {
		for (Map.Entry<Editor, EditorChecker> check : checks.entrySet()) {
			try {
				check.getValue().checkEditor(check.getKey());
			}
			catch (EditorCheckException e) {
				check.getKey().getControl().setFocus();
				throw e;
			}
		}
	}
}
