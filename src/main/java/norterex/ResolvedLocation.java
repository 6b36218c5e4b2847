package norterex;

import org.jetbrains.annotations.NotNull;

/** A web address on the site of the base: its path below the site root, e.g. "owner/repo/issues/5". */
public record ResolvedLocation(@NotNull WebUrl base, @NotNull String path) {
}
