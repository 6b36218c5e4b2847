/*
 * Exposes the tracker's refresh flag through TrackerCallbacks and reads it under the tracker's
 * monitor, while setting the flag through this view has no effect.
 */
package norterex;

class GitCommandTrackerView implements TrackerCallbacks {

    final GitCommandTracker tracker;

    GitCommandTrackerView(GitCommandTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public boolean isRefreshRequested() {
        synchronized (tracker) {
            return tracker.refreshRequested;
        }
    }

    @Override
    public void setRefreshRequested(boolean newValue) {
        // do nothing
    }

}
