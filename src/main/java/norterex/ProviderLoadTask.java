package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Loads a repository's hosting data in the background: busy and "Refreshing" while it runs, then the error (if any) as status. */
final class ProviderLoadTask implements Runnable {
	private final HostingProviderManager manager;
	private final RepoKey key;
	private final boolean force;
	private final Object data;
	private final @Nullable Runnable callback;

	ProviderLoadTask(@NotNull HostingProviderManager manager, @NotNull RepoKey key, boolean force, @NotNull Object data, @Nullable Runnable callback) {
		this.manager = manager;
		this.key = key;
		this.force = force;
		this.data = data;
		this.callback = callback;
	}

	@Override
	public void run() {
		final List<ProviderEntry> entries = manager.entries;
		String error = null;
		manager.updateBusyCount(true);
		manager.setStatusMessage("Refreshing information from " + manager.kindOf(data).getName() + "...");
		try {
			final HostingProviderOperation operation = manager.createOperation(key, force, null, data, manager.application);
			if (operation != null) {
				try {
					operation.execute(OperationMonitor.NONE, RequestSettings.DEFAULT);
				}
				finally {
					operation.cleanup();
				}
			}
		}
		catch (OperationException e) {
			final ProviderEntry chosen = entries.size() == 1 ? entries.getFirst() : null;
			// the message is built from the exception that started the failure
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			error = HostingProviderOperation.buildErrorMessage(entries.isEmpty() ? key.toString() : entries.getFirst().getSite().getSite().getHost(),
					cause instanceof Exception real ? real : e, new ProviderMatch(chosen, manager.collectEntries(true)));
		}
		finally {
			manager.setStatusMessage(null);
			manager.updateBusyCount(false);
		}
		manager.setStatus(error, false, false, null);
		// an invalid configuration is mended in the preferences
		if (error != null && callback != null) {
			ErrorDialogs.runLater(callback, manager);
		}
	}
}
