/*
 * Periodically fires a full change event for every open repository in the registry, as long as at
 * least one open repository with a valid location is shown in a repository window or, when the log
 * property is on, in a log window. The check runs synchronously on the GUI thread, and the firing
 * and flushing run afterwards outside it. A configured delay of zero disables it.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;

import org.jetbrains.annotations.NotNull;

/**
 * Compensates missing file monitor events - in case file monitoring
 * does not work on specific file systems, try activating the property
 * background.periodicalRefresh.delay
 *
 */
public final class PeriodicalRefresher {

    private static final Logger logger = LoggerFactory.getLogger("norterex.repository.periodicalRefresh");

    /**
     * The property is read once, at class initialisation, and multiplied by 1000. Example: a value
     * of 30 gives a 30000 ms timer period.
     */
    private final static int delayMillis = new PeriodicalRefreshDelayProp().getValue() * 1000;
    private final static BooleanProperty activeLogProp = new ActiveLogRefreshProp();

    private final RepositoryRegistry registry;

    private final RepositoryModel openRepos;

    /**
     * The new instance is only referenced by the scheduled task, so no handle is returned.
     */
    public static void start(final @NotNull RepositoryRegistry registry, final @NotNull RepositoryModel openRepos) {
        if (delayMillis == 0) {
            return;
        }

        new PeriodicalRefresher(registry, openRepos);
    }

    private PeriodicalRefresher(@NotNull RepositoryRegistry registry, @NotNull RepositoryModel openRepos) {
        this.registry = registry;
        this.openRepos = openRepos;

        PeriodicTimer.schedule(delayMillis, () -> refresh());
    }

    private void refresh() {
        Flag refreshNeeded = new Flag();
        // syncExec blocks until the loop finishes, so the flag holds its result when read below.
        GuiThread.syncExec(() -> {
            for (OpenRepository openRepository : openRepos.getRepositories()) {
                if (LocationCheck.isValid(openRepository.getLocation())) {
                    if (openRepository instanceof RepositoryWindow || (activeLogProp.getValue() && openRepository instanceof LogWindow)) {
                        refreshNeeded.set(true);
                        break;
                    }
                }
            }
        });
        if (!refreshNeeded.isSet()) {
            return;
        }
        logger.debug("Firing all open repositories as changed.");
        // Events go to every open registered repository, not only to the window that triggered the
        // check.
        for (RepositoryItem repositoryItem : registry.getRepositories()) {
            if (repositoryItem.isOpen()) {
                RepositoryChangeEvents.fire(repositoryItem.getRepository(), ChangeType.ALL);
            }
        }
        // Pending change events are flushed once, after all of them have been fired.
        RepositoryChangeEvents.flush();
    }

}
