/*
 * Declares background work that reports the paths it affects and fetches from hosting providers,
 * given a client factory, input, output, cancel state and request settings.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Background work against hosting providers for local repositories. */
public interface HostingTask {
	@NotNull Set getAffectedPaths();

	@Nullable TaskResult fetchAll(@NotNull ClientFactory apiFactory, @NotNull TaskInput input, @NotNull TaskOutput output,
			@NotNull CancelState cancelState, @NotNull RequestSettings settings) throws GitHubException;
}
