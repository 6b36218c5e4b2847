package norterex;

import org.jetbrains.annotations.NotNull;

/** The kind of window a view is shown in. */
public record ViewContext(@NotNull HistoryMode mode) {
}
