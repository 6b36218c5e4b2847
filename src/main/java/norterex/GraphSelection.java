package norterex;

import org.jetbrains.annotations.Nullable;

/** The selection in the commit graph: the selected commit (or file of it) and the commit as ref target. */
public record GraphSelection(@Nullable CommitItem getItem, @Nullable ActionCommit getActionCommit) {
}
