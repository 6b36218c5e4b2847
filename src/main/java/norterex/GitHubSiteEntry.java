/*
 * A ConfigEntry over the given ConfigMap that adds nothing of its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class GitHubSiteEntry extends ConfigEntry {
	public GitHubSiteEntry(@NotNull ConfigMap map) {
		super(map);
	}
}
