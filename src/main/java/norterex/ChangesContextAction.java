package norterex;

import org.jetbrains.annotations.NotNull;

/** A context action on the changes (of a commit or a review) shown in the window. */
public abstract class ChangesContextAction extends ViewContextAction {
	protected ChangesContextAction(@NotNull ActionContext context) {
		super(context);
	}
}
