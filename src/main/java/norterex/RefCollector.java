/*
 * Output handler that only collects ref lines: it converts each one into an ObjectType and appends
 * it to a list supplied by the caller, and it ignores commands, plain output and errors.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefCollector implements OutputHandler {

    /**
     * This is the list passed in by the caller, so the entries added here appear in the caller's
     * list.
     */
    final List refs;

    RefCollector(RefListing refListing, List refs) {
        this.refs = refs;
    }

    @Override
    public void showExecutedCommand(@Nullable Path workingDir, @NotNull List commandLine) {
    }

    @Override
    public void onOutput(@NotNull String text) {
    }

    @Override
    public void addRefLine(@NotNull String refLine) {
        refs.add(ObjectType.of(refLine));
    }

    @Override
    public void onError(@NotNull String errorLine) {

    }
}
