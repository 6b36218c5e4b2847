/*
 * Action that, on execute, chooses the alternative or default fallback action from the owner's
 * mode, looks it up in the owner's registry and runs it.
 */
package norterex;

import com.syntevo.norterex.Actions;

class RunFallbackAction extends Action {
	final ActionContext owner;

	RunFallbackAction(ActionContext owner) {
		this.owner = owner;
	}

	@Override
	protected void execute() {
		final Action action = owner.actionRegistry.find(owner.mode.isAlternative() ? Actions.ALTERNATIVE_FALLBACK : Actions.DEFAULT_FALLBACK);
		// A fallback missing from the registry is skipped without error.
		if (action != null)
			action.run();
	}
}
