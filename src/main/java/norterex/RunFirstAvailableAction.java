package norterex;

import com.syntevo.norterex.Actions;

class RunFirstAvailableAction extends Action {
	final ActionContext owner;

	RunFirstAvailableAction(ActionContext owner) {
		this.owner = owner;
	}

	@Override
	protected void execute() {
		// Moves on to the next action while the current one is missing or disabled
		Action action = owner.actionRegistry.find(Actions.FIRST_CHOICE);
		if (action == null || !action.isEnabled())
			action = owner.actionRegistry.find(Actions.SECOND_CHOICE);
		if (action == null || !action.isEnabled())
			action = owner.actionRegistry.find(owner.mode.isAlternative() ? Actions.ALTERNATIVE_LAST_RESORT : Actions.DEFAULT_FALLBACK);
		if (action != null)
			action.run();
	}
}
