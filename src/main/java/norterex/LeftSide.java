/*
 * Left half of a MergeRequestPair; its map is read there as change records keyed by id.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LeftSide extends BaseRecord {
    LeftSide(final long id, @Nullable final WebUrl ref, @Nullable final GitHubConfig context, @NotNull final Map map) {
        super(id, ref, context, map);
    }
}
