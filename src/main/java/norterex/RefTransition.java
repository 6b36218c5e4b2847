package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref moving onto a commit: a pull request's source ref and head commit. */
public record RefTransition(@NotNull CommitId origin, @NotNull GitRef ref) {
	public @NotNull CommitId getOrigin() {
		return origin;
	}

	public @NotNull GitRef getRef() {
		return ref;
	}
}
