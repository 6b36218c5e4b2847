package norterex;

import org.jetbrains.annotations.NotNull;

/** A GitHub project with the site (and account) it is read from. */
public record LinkedProject(@NotNull ProjectId project, @NotNull RepoRef repoRef) {
}
