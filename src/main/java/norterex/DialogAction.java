/*
 * A button action that, when executed, reports its option to an owning BaseDialog, or else closes
 * its shell.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/** A dialog button's action: closes its owner with its option. */
public class DialogAction extends Action {
	private final @Nullable Object owner;
	private final int option;
	@Nullable Shell shell;

	public DialogAction() {
		this(null, "", 0);
	}

	public DialogAction(@Nullable Object owner, String text, int option) {
		super(text);
		this.owner = owner;
		this.option = option;
	}

	@Override
	protected void execute() {
		// With neither a BaseDialog owner nor a shell, executing does nothing.
		if (owner instanceof BaseDialog dialog) dialog.buttonPressed(option);
		else if (shell != null) shell.close();
	}
}
