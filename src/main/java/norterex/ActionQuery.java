package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A filter of pull/merge requests; iterating yields its parts (one for a single filter). */
public abstract class ActionQuery implements Iterable<ActionQuery> {
	/** All given filters together. */
	public static @NotNull ActionQuery of(@NotNull ActionQuery... parts) {
		return new ActionQuery() {
			@Override
			public @NotNull Iterator<ActionQuery> iterator() {
				return List.of(parts).iterator();
			}
		};
	}

	@Override
	public @NotNull Iterator<ActionQuery> iterator() {
		return List.<ActionQuery>of(this).iterator();
	}
}
