package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An annotated tag's message and whether it is signed. */
public record TagInfo(@NotNull String name, @Nullable String message, boolean signed) {
}
