package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The text shown after a row's label, e.g. the upstream of a branch. */
public record AnnotationInfo(@NotNull String text, @Nullable String tooltip) {
}
