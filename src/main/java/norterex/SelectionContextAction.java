package norterex;

import org.jetbrains.annotations.NotNull;

/** A context action on the selection of the commit graph. */
public abstract class SelectionContextAction extends ViewContextAction {
	protected SelectionContextAction(@NotNull ActionContext context) {
		super(context);
	}

	protected abstract boolean accepts(@NotNull GraphSelection selection);

	@Override
	protected boolean isEnabled(@NotNull UpdateState updateState, @NotNull MenuState menuState) {
		return accepts(updateState.getSelection());
	}
}
