/*
 * Reports refresh progress to the history panel by toggling its image loader and setting a header
 * text naming the command.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class RefreshProgressListener implements ProgressListener {
	final Composite parentComposite;
	final HistoryPanel owner;

	RefreshProgressListener(HistoryPanel owner, Composite parentComposite) {
		this.owner = owner;
		this.parentComposite = parentComposite;
	}

	@Override
	public void onProgress(@NotNull String commandName, boolean visible) {
		// The panel fields are updated later, in a task handed over with the parent composite.
		ErrorDialogs.runLater(
				() -> {
					owner.imageLoader.setActive(visible);
					owner.headerText = Texts.ellipsize("Refreshing " + commandName);
				},
				parentComposite);
	}
}
