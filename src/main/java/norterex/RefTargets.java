/*
 * Lookup of the commits HEAD and a ref point at, null if unknown.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefTargets {
	@Nullable CommitId getHeadId();

	@Nullable CommitId getTargetId(@NotNull GitRef ref);
}
