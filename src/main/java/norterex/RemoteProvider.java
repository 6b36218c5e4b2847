package norterex;

import org.jetbrains.annotations.NotNull;

/** A git remote of a repository that serves pull requests: its name and the refs its pull requests have. */
public record RemoteProvider(@NotNull String getKey, @NotNull String pullRefs) {
}
