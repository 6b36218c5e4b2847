package norterex;

import org.jetbrains.annotations.NotNull;

public final class SubProgress {
	/** A monitor for the part from..to of total of the parent's work. */
	public static @NotNull ProgressMonitor create(@NotNull ProgressMonitor parent, long from, long to, long total) {
		return (done, of) -> parent.progress(from * of + (to - from) * done, total * of);
	}
}
