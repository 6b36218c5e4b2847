package norterex;

import org.jetbrains.annotations.NotNull;

/** A {@link CommitWalker} over the commits a history context can see. */
public final class Reachability extends CommitWalker {
	private Reachability(@NotNull CommitNet net, @NotNull NodeFilter filter) {
		super(net, filter);
	}

	public static Reachability of(@NotNull CommitNet net, @NotNull NodeFilter filter) {
		return new Reachability(net, filter);
	}
}
