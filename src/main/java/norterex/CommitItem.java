package norterex;

import org.jetbrains.annotations.NotNull;

/** A selected commit or file of it. */
public record CommitItem(@NotNull Location getLocation) {
}
