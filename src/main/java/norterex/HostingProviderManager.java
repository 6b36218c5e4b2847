/*
 * Holds the hosting-provider data selected for the current repository and loads it in the
 * background. setCurrent and refresh pass through resolveCurrent, which fetches data and fires
 * listeners when something changes. They also pass through scheduleRefresh, which reloads entries
 * and enqueues a ProviderLoadTask on a per-path TaskQueue. The watchers map, busyCount and the
 * current root and data are guarded by this object's monitor.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for hosting-provider state of the current repository, which is loaded in the background.
 */
public abstract class HostingProviderManager extends HostingProviderItem implements RepositoryRootListener, StateSource {

	/**
	 * Maps a repository root path to the TaskQueue that runs its load tasks, one queue per path;
	 * startLoad creates it on first use, and stopWatching, clearWatchers or runOperation cancel
	 * it.
	 */
	private final Map watchers = new HashMap<>();
	private final ListenerList listeners = new ListenerList();
	private final ListenerList statusListeners = new ListenerList();
	final Application application;

	private final PreferencesOpener preferences;
	private final boolean eagerLoad;

	@Nullable
	private RepositoryRoot currentRoot;
	private int busyCount;

	protected HostingProviderManager(@NotNull Application workspace, @NotNull PreferencesOpener preferences, boolean eagerLoad) {
		super(workspace);
		this.preferences = preferences;
		this.application = workspace;
		this.eagerLoad = eagerLoad;
	}

	@Nullable
	protected abstract HostingProviderOperation createOperation(
		@NotNull RepoKey key,
		boolean force,
		@Nullable Set paths,
		@NotNull Object data,
		@NotNull Application application);

	protected abstract ProviderLoader createLoader();

	protected abstract Object fetchData(@NotNull RepoKey key);

	protected abstract boolean isUpToDate(@NotNull Object data, @NotNull RepositoryRoot root);

	/**
	 * True when data is selected for the current repository or the inherited entries are scoped.
	 */
	@Override
	public final synchronized boolean isCached(@NotNull RepositoryRoot root) {
		return selected != null || isScoped(entries);
	}

	@Override
	public final void addListener(@NotNull StateListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public final void refreshIfCurrent(@NotNull RepositoryRoot root) {
		RepoKey currentRoot = this.getCurrentRepository();
		if (currentRoot == null) {
			return;
		}

		RepositoryRoot other = currentRoot.getRoot();
		// Compares PathKey wrappers of both paths; only a match with the current repository's root
		// triggers a forced refresh.
		if (!PathKey.equal(new PathKey(root.getPath()), new PathKey(other.getPath()))) {
			return;
		}

		this.refresh(true, null);
	}

	@Override
	protected void loadAsync() {
		// The loader is created on the calling thread and only load() runs on the executor. The
		// forced refresh is then posted back through ErrorDialogs.runLater with a callback that
		// opens the hosting-provider preferences page.
		ProviderLoader loader = this.createLoader();
		application.getExecutor().execute(() -> {
			loader.load();
			ErrorDialogs.runLater(() -> this.refresh(true, () ->
				ErrorDialogs.runLater(() -> this.preferences.open("settings.preferences.hostingProviders"), this)), this);
		});
	}

	@Override
	protected void notifyChanged() {
		statusListeners.fire(this);
	}

	public final void clearWatchers() {
		synchronized (this) {
			for (Path path : (Set<Path>) this.watchers.keySet()) {
				((TaskQueue) this.watchers.get(path)).cancel();
			}
			this.watchers.clear();
		}
	}

	public final void addStatusListener(@NotNull StateListener listener) {
		statusListeners.add(listener);
	}

	/**
	 * Cancels the queue watching this path but leaves it in the map, then runs the operation
	 * synchronously. OperationException is rethrown as AppException, and cleanup runs whether or
	 * not execute succeeds.
	 */
	final void runOperation(RepoKey key, @NotNull HostingProviderOperation operation) {
		Path path = key.getRoot().getPath();

		synchronized (this) {
			Cancellable watcher = (Cancellable) this.watchers.get(path);
			if (watcher != null) {
				watcher.cancel();
			}
		}

		try {
			operation.execute(OperationMonitor.NONE, RequestSettings.DEFAULT);
		} catch (OperationException e) {
			throw new AppException(e);
		} finally {
			operation.cleanup();
		}
	}

	public final synchronized void stopWatching(Path path) {
		Object watcher = this.watchers.remove(path);
		if (watcher != null) {
			((Cancellable) watcher).cancel();
		}
	}

	public final void refresh(boolean force, @Nullable Runnable runnable) {
		RepoKey currentRoot = this.getCurrentRepository();
		if (currentRoot == null) {
			return;
		}
		this.scheduleRefresh(currentRoot, force, runnable);
	}

	final synchronized boolean isBusy() {
		return busyCount > 0;
	}

	void updateBusyCount(boolean plus) {
		synchronized (this) {
			if (plus) {
				busyCount++;
			} else {
				Assertions.assertTrue(busyCount > 0);
				busyCount--;
			}
		}

		// Fired after leaving the synchronized block, so status listeners run without this
		// object's lock.
		notifyChanged();
	}

	protected final void setCurrent(@Nullable RepoKey currentRoot) {
		this.resolveCurrent(currentRoot);
		this.reloadIfNeeded(currentRoot, false);
	}

	private void reloadIfNeeded(@Nullable RepoKey currentRoot, boolean force) {
		if (currentRoot == null) {
			return;
		}

		synchronized (this) {
			Object data = this.fetchData(currentRoot);
			if (data != null) {
				RepositoryRoot root = currentRoot.getRoot();
				Path path = root.getPath();
				TaskQueue watcher = (TaskQueue) this.watchers.get(path);
				// Skips only when data exists, a queue is registered for the path, and either the
				// data is current or the queue is still active; every other case schedules a
				// refresh.
				if (watcher != null && (this.isUpToDate(data, root) || watcher.isActive())) {
					return;
				}
			}
		}

		this.scheduleRefresh(currentRoot, force, null);
	}

	private void scheduleRefresh(@NotNull RepoKey currentRoot, boolean force, @Nullable Runnable runnable) {
		ErrorDialogs.assertThread();
		this.reload();
		// reload() refreshes the inherited entries first; nothing loads when there are none or
		// they are scoped.
		if (this.entries.isEmpty()) {
			return;
		}

		if (this.isScoped(this.entries)) {
			return;
		}

		this.startLoad(currentRoot, force, runnable);
	}

	private void startLoad(@NotNull RepoKey currentRoot, boolean force, @Nullable Runnable runnable) {
		Path path = currentRoot.getRoot().getPath();
		// Calls resolveCurrent again; with eagerLoad false or loading disabled in the provider
		// settings it returns null and no task is queued.
		Object data = this.resolveCurrent(currentRoot);
		if (data == null) {
			return;
		}

		ProviderLoadTask task = new ProviderLoadTask(this, currentRoot, force, data, runnable);
		synchronized (this) {
			if (this.watchers.get(path) == null) {
				this.watchers.put(path, new TaskQueue(application.getExecutor()));
			}
			((TaskQueue) this.watchers.get(path)).enqueue(task);
		}
	}

	void setStatusMessage(@Nullable String statusMessage) {
		synchronized (this) {
			this.statusText = statusMessage;
		}
		this.notifyChanged();
	}

	@Nullable
	private synchronized Object resolveCurrent(@Nullable RepoKey currentRoot) {
		RepositoryRoot root = currentRoot != null ? currentRoot.getRoot() : null;
		Object data = null;
		// Data is fetched only when eagerLoad is set, a repository is given and loading is
		// enabled; otherwise the selected data becomes null.
		if (this.eagerLoad && currentRoot != null && this.application.getProviderSettings().isLoadEnabled()) {
			data = this.fetchData(currentRoot);
		}
		// Identity comparison: with the same root and the same data object, no listener fires
		// again.
		if (PathKey.sameRoot(root, this.currentRoot) && data == this.selected) {
			return data;
		}

		this.currentRoot = root;
		this.selected = data;

		// A repository without data stops its watcher; both listener lists then fire while this
		// object's lock is still held.
		if (data == null && root != null) {
			this.stopWatching(root.getPath());
		}

		this.listeners.fire(this);
		statusListeners.fire(this);

		return data;
	}

}
