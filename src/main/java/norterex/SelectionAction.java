/*
 * Keeps its enabled state in step with a table selection by listening to it, and hands the whole
 * selection to performFor when run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on a table's selection, enabled as the selection allows. */
public abstract class SelectionAction extends Action {
	private final TableSelection selection;

	protected SelectionAction(@NotNull TableSelection selection) {
		this.selection = selection;
		selection.table().addSelectionListener(this::updateEnabledState);
	}

	protected boolean isEnabled(@NotNull TableSelection selection) {
		return true;
	}

	protected abstract void performFor(@NotNull Object selection);

	protected boolean isEnabledFor(@NotNull Object selection) {
		return true;
	}

	public void updateEnabledState() {
		// Called on each selection change; subclasses decide through isEnabledFor.
		setEnabled(isEnabledFor(selection));
	}

	@Override
	protected void execute() {
		performFor(selection);
	}
}
