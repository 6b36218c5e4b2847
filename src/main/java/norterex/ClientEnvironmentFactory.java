/*
 * Declares how a ClientEnvironment is made for a Repository; creation may throw GitHubException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ClientEnvironmentFactory {
	@NotNull ClientEnvironment createClientEnvironment(@NotNull Repository repository) throws GitHubException;
}
