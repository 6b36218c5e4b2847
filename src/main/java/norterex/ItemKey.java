package norterex;

import org.jetbrains.annotations.NotNull;

/** Identifies what a hosting item or operation is about, e.g. a repository folder. */
public record ItemKey(@NotNull Object getValue) {
}
