package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Answer of a branch query: the user, the runs (or approval rules), the requests, the checks (or protections). */
public record ActionRuns(@NotNull BranchName me, @NotNull List runs, @NotNull List requests, @NotNull List checks) {
}
