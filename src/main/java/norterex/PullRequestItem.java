/*
 * Wraps a pull request entry as an item in the pull request category that is always enabled;
 * activating it passes the entry's title to the sink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PullRequestItem implements Item {
    private final PullRequestEntry entry;

    public PullRequestItem(PullRequestEntry entry) {
        this.entry = entry;
    }

    @Override
    public Category getCategory() {
        return Category.PULL_REQUEST;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean activate(@NotNull Source source, Sink sink) {
        sink.accept(this.entry.getTitle());
        // Reports success whatever the source is, since the source argument is not read.
        return true;
    }

    @NotNull
    public PullRequestEntry getEntry() {
        return entry;
    }
}
