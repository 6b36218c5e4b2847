package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref as listed for a commit or a category: visible in the window, the current HEAD. */
public record RefEntry(@NotNull GitRef getRef, boolean isVisible, boolean isHead) {
}
