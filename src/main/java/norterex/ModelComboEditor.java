package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The choice of the configured LLM, shown by name. */
final class ModelComboEditor extends ComboEditor {
	ModelComboEditor(@NotNull AskAiCommitPage page, String label, @NotNull Composite parent) {
		super(label, parent);
	}
}
