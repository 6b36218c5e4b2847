package norterex;

import org.jetbrains.annotations.Nullable;

/** Options for loading one side of a comparison. */
public record Options(int flags) {
	/** Load the side read-only. */
	public static final int READ_ONLY = 1;

	@Nullable
	public static Options withFlags(@Nullable Options options, int flags) {
		final int all = (options != null ? options.flags : 0) | flags;
		return options == null && all == 0 ? null : new Options(all);
	}
}
