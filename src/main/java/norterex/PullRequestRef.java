package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref of a pull request fetched from the hosting site (refs/pull/N/head or a remote's pull/N). */
public class PullRequestRef extends SpecialRefBase {
	public PullRequestRef(@NotNull Source source, @NotNull GitRef ref) {
		super(source, ref);
	}
}
