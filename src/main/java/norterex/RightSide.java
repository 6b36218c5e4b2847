/*
 * Right half of a MergeRequestPair: it passes its id, project ids, branch, change-event items,
 * provider type and account unchanged to its superclass.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RightSide extends BaseRevision {
    RightSide(final long id, @NotNull final ProjectId projectId, @NotNull final ProjectId baseProjectId, @NotNull final BranchName branch, @NotNull final List items, @NotNull final ProviderType providerType, @NotNull final Account account) {
        super(id, projectId, baseProjectId, branch, items, providerType, account);
    }
}
