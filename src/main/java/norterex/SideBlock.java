package norterex;

import org.jetbrains.annotations.Nullable;

/** A block of the unified view: removed lines [from, middle), added lines [middle, to). */
public record SideBlock(int index, int from, int middle, int to, BlockType type, @Nullable WrappedChange change) {
}
