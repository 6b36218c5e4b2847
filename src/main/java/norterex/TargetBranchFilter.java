package norterex;

import org.jetbrains.annotations.NotNull;

/** Requests into this target branch. */
public final class TargetBranchFilter extends ActionQuery {
	final GitRef ref;

	public TargetBranchFilter(@NotNull GitRef ref) {
		this.ref = ref;
	}
}
