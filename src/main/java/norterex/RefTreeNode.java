package norterex;

import org.jetbrains.annotations.Nullable;

/** A selected branch: the local ref and/or its remote ref. */
public record RefTreeNode(@Nullable GitRef getLocalRef, @Nullable GitRef getRemoteRef) {
}
