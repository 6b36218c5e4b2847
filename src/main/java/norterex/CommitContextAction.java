package norterex;

import org.jetbrains.annotations.NotNull;

/** A context action on the selected commit. */
public abstract class CommitContextAction extends ViewContextAction {
	protected CommitContextAction(@NotNull ActionContext context) {
		super(context);
	}
}
