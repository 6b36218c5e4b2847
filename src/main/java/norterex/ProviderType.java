/*
 * Hosting providers; gitlab accepts only site type gitlab, github any type starting github.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public enum ProviderType {
	github, gitlab;

	public boolean accepts(@NotNull ConfigEntry site) {
		return this == gitlab ? "gitlab".equals(site.getType()) : site.getType().startsWith("github");
	}
}
