/*
 * Template for a review operation bound to one environment key. execute opens a platform for that
 * key, requires a configured user name and email, and hands both to the subclass's doReview. The
 * platform is closed afterwards, even when doReview throws. execute always returns null, and
 * getKeys reports just the environment key's value.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ReviewCommitOperation implements ReviewOperation {

    private final ItemKey environmentKey;
    private final ProgressMonitor monitor;


    protected ReviewCommitOperation( @NotNull ItemKey environmentKey,  @NotNull ProgressMonitor monitor) {
        this.environmentKey = environmentKey;
        this.monitor = monitor;
    }


    @Override
    public final @NotNull Set   getKeys() {
        // A one-element set, so this operation is always keyed by exactly one environment.
        return Collections.singleton(environmentKey.getValue());
    }


    @Override
    public final @Nullable ReviewResult execute( @NotNull PlatformFactory factory,  @NotNull ReviewInput input,  @NotNull ReviewOptions options,
                                                @NotNull ReviewOutput output,  @NotNull TrackerCallbacks trackerCallbacks)
            throws GitHubException {

        // try-with-resources closes the platform whether doReview returns normally or throws.
        try (Platform platform = factory.createClientEnvironment(environmentKey)) {
            UserIdentity identity = platform.getConfig().getUserIdentity();
            // A missing identity, name or email aborts before doReview, with a message plus a hint
            // pointing to the Preferences.
            if (identity == null || identity.getName() == null  || identity.getEmail() == null) {
                throw new GitHubException(
                        "Git properties [user].[name] and [user].[email] have to be configured in order to review commits.",
                        "You can configure your identity in the Preferences.");
            }

            doReview(platform, identity, input, options, output, trackerCallbacks, monitor);
        }

        // Results reach the caller only through output or the callbacks, never through this return
        // value.
        return null;
    }

    protected abstract void doReview( @NotNull Platform clientEnv,  @NotNull UserIdentity identity,  @NotNull ReviewInput review,  @NotNull ReviewOptions options,
                                     @NotNull ReviewOutput output,  @NotNull TrackerCallbacks trackerCallbacks,
                                     @NotNull ProgressMonitor monitor) throws GitHubException;
}
