package norterex;

import org.jetbrains.annotations.NotNull;

/** The configured sites with their tokens. */
public record Credentials(@NotNull ConfigTree sites) {
}
