/*
 * Counts running Git commands and, at shutdown, raises a refresh-requested flag and then waits for
 * the count to reach zero. Callers bracket each command with changeRunningCount(true) and then
 * (false). The shutdown hook, the getters and the view all read these fields under this object's
 * monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitCommandTracker {

    private static final @NotNull Logger logger = LoggerFactory.getLogger("norterex.repository.backgroundTask");

    boolean refreshRequested;
    private int runningCommands;

    private final @NotNull TrackerCallbacks view;

    public GitCommandTracker(String name) {
        view = new GitCommandTrackerView(this);

        // The flag is set before the wait, so pollers of isRefreshRequested can see it while
        // commands finish; the loop checks once per second, at most 20 times.
        ShutdownHooks.register(name, () -> {
            int waited = 0;
            synchronized (this) {
                refreshRequested = true;
            }
            // wait up to 20 seconds for running Git commands to finish
            while (waited < 20) {
                synchronized (this) {
                    if (runningCommands == 0) {
                        break;
                    }
                }
                logger.debug("waiting for Git command to finish " + waited);
                ThreadUtil.sleepSeconds(1.0);
                waited += 1;
            }
            // waited is 20 only if the loop never broke out, meaning commands were still running
            // at each of the 20 checks.
            if (waited == 20) {
                logger.debug("timeout");
            }
        });
    }

    public @NotNull TrackerCallbacks getTracker() {
        return view;
    }

    /**
     * Unbalanced begin and end calls leave the count above zero, so shutdown would then wait the
     * full 20 seconds.
     */
    public synchronized void changeRunningCount(boolean begin) {
        runningCommands += (begin ? 1 : -1);
    }

    public synchronized boolean isRefreshRequested() {
        return refreshRequested;
    }
}
