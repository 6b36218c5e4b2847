package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Which rows of a {@link DiffResult} are shown: unchanged rows away from the changes are folded. */
public final class LineLayout {
	/** Unchanged rows farther than the context from a change. */
	private final boolean[] foldable;
	private final boolean[] hidden;

	private LineLayout(boolean[] foldable, boolean[] hidden) {
		this.foldable = foldable;
		this.hidden = hidden;
	}

	/** Without blocks nothing folds; with ignoreWhitespace a whitespace-only change keeps one context row only. */
	@NotNull
	public static LineLayout create(@NotNull DiffResult model, @Nullable List blocks, boolean ignoreWhitespace, @NotNull Policy policy) {
		final int count = model.leftRows.length;
		final boolean[] foldable = new boolean[count];
		for (int i = 0; i < count && blocks != null; i++) {
			foldable[i] = model.leftRows[i] >= 0 && model.rightRows[i] >= 0;
		}
		for (int start = 0, end; start < count; start = end) {
			end = start + 1;
			if (model.leftRows[start] < 0 || model.rightRows[start] < 0) {
				final StringBuilder left = new StringBuilder();
				final StringBuilder right = new StringBuilder();
				for (end = start; end < count && (model.leftRows[end] < 0 || model.rightRows[end] < 0); end++) {
					if (model.leftRows[end] >= 0) {
						left.append(model.textAt(model.leftRows[end], Side.LEFT));
					} else {
						right.append(model.textAt(model.rightRows[end], Side.RIGHT));
					}
				}
				final int context = ignoreWhitespace && ComparisonMode.IgnoreWhitespace.key(left.toString()).equals(ComparisonMode.IgnoreWhitespace.key(right.toString())) ? 1 : policy.context;
				for (int i = Math.max(0, start - context); i < Math.min(count, end + context); i++) {
					foldable[i] = false;
				}
			}
		}
		return new LineLayout(foldable, foldable.clone());
	}

	public boolean includes(int row) {
		return !hidden[row];
	}

	/** Shows the rows [from, to), or folds again those of them that may fold. */
	@NotNull
	public LineLayout updateAt(int from, int to, @NotNull Edit edit) {
		final boolean[] result = hidden.clone();
		for (int i = Math.max(0, from); i < Math.min(to, result.length); i++) {
			result[i] = edit == Edit.COLLAPSE && foldable[i];
		}
		return new LineLayout(foldable, result);
	}
}
