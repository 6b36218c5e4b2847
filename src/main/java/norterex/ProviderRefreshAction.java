/*
 * Toolbar action that forces a refresh of the hosting-provider manager and keeps its enablement,
 * tooltip and busy image in step with the manager's status events.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProviderRefreshAction extends BaseAction implements MenuActionSupport {

	final HostingProviderManager manager;
	@NotNull
	private final RepositoryView view;
	final DelayedUpdater updater;
	final BusyImage imageHolder;

	public ProviderRefreshAction(
		@NotNull HostingProviderManager manager,
		@NotNull Control toolBar,
		@NotNull RepositoryView view) {

		this.manager = manager;
		this.view = view;

		setText("Refresh");
		setToolTipText("Refresh");

		// A null picture from BusyImage falls back to the manager's image.
		imageHolder = new BusyImage(toolBar, picture -> {
			if (picture == null) {
				picture = manager.getImage();
			}
			setImage(picture);
		});

		// Created before refreshEnablement is first called, since that method schedules this
		// updater.
		updater = new ProviderStatusUpdater(this, 100, false, toolBar, manager);

		manager.addStatusListener(source -> ErrorDialogs.runLater(() -> refreshEnablement(), manager));
		refreshEnablement();

		Image defaultImage = manager.getImage();
		setImage(defaultImage);
		setToolTipText(manager.getStatusText());

		if (defaultImage != null) {
			setShortText("Sync");
		}
	}

	@Override
	protected void execute() {
		manager.refresh(true, null);
	}

	@Override
	public void runWhenReady(@NotNull Runnable runnable) {
		// The runnable runs on every later status change, not just once.
		manager.addStatusListener(source -> runnable.run());
	}

	@Nullable
	@Override
	public MenuContributor createMenuContributor() {
		if (manager.scope() == ProviderScope.None) {
			return null;
		}
		return new ProviderMenuContributor(this);
	}

	public void refreshEnablement() {
		RepositoryRoot selected = view.getRoot();
		// Enabled only with a root selected in the view and cached data in the manager; every call
		// also schedules a status update.
		setEnabled(selected != null && manager.isCached(selected));

		updater.schedule();
	}

}
