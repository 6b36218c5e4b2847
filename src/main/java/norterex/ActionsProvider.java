/*
 * Reads CI runs for a request from the given hosts, grouped by GitRef and by RefTransition, or
 * fails with GitHubException.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ActionsProvider {
	@NotNull Pair<Multimap<GitRef, ActionRun>, Multimap<RefTransition, ActionRun>> fetchRuns(@NotNull ActionRequest request, @NotNull Set<String> hosts,
	                                                                                         @NotNull FetchOptions options) throws GitHubException;
}
