package norterex;

import org.jetbrains.annotations.NotNull;

/** A pull request (its key) and the backend serving it. */
public record PullRequestManager(@NotNull Backend backend, @NotNull Change getKey) {
}
