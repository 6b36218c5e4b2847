/*
 * Refreshes the action's tooltip and busy image. While the manager reports busy it reschedules the
 * action's updater, so polling continues until the busy count reaches zero, and then the image is
 * reset.
 */
package norterex;

import org.eclipse.swt.widgets.Control;

class ProviderStatusUpdater extends DelayedUpdater {

	ProviderStatusUpdater(ProviderRefreshAction action, int initialDelayMillis, boolean runOnSwtThread, Control toolBar, HostingProviderManager manager) {
		super(initialDelayMillis, runOnSwtThread, toolBar);
		this.action = action;
		this.manager = manager;
	}
	final HostingProviderManager manager;

	final ProviderRefreshAction action;

	@Override
	protected void refreshStatus() {
		action.setToolTipText(manager.getStatusText());
		if (manager.isBusy()) {
			action.imageHolder.setBusy(true);
			action.updater.schedule();
		} else {
			action.imageHolder.setBusy(false);
			action.imageHolder.reset();
		}
	}

}
