/*
 * Anything that exposes the git ref it stands for.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RefBase {
	@NotNull GitRef getRef();
}
