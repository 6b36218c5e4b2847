package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Compares two versions of a file: each a working-tree file or {@code git show REV:PATH}. */
final class FileDiffModel extends AbstractDiffModel {
	FileDiffModel(@NotNull ThreadGuard threadGuard) {
		super(List.of(), () -> Algorithm.MYERS, threadGuard);
	}

	/** Loads and compares both sides, off the UI thread; false if nothing changed and not forced. */
	boolean load(@NotNull Source source, @NotNull Location left, @NotNull Location right, boolean force, @NotNull CancelToken cancelToken) throws IOException, CancelledException {
		return reloadContents(fresh -> read(source, left, right, cancelToken), DiffConfiguration.EMPTY, null, true, force, cancelToken);
	}

	/** Reads both sides, also after the working-tree side was saved. */
	static DiffInput read(@NotNull Source source, @NotNull Location left, @NotNull Location right, @NotNull CancelToken cancelToken) throws IOException, CancelledException {
		return buildContents(source, left, right, null, null, applyOptions(null), applyOptions(null), null, null, null, null, true, true, cancelToken,
				(ls, rs, le, re, reason, ld, rd, lw, rw, lsep, rsep, lo, ro, noSource) -> new DiffInput(ls, rs, le, re, reason, right.path(), left, right, 0), false);
	}
}
