package norterex;

import org.jetbrains.annotations.NotNull;

/** The name of a remote (or an object) that selects a configured project. */
public record ObjectId(@NotNull String name) {
}
