package norterex;

import org.jetbrains.annotations.NotNull;

/** Requests from this source branch. */
public final class SourceBranchFilter extends ActionQuery {
	final GitRef ref;

	public SourceBranchFilter(@NotNull GitRef ref) {
		this.ref = ref;
	}
}
