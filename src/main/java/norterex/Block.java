package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A block of both side views, in view lines [from, to) of each side. */
public record Block(int index, int leftFrom, int leftTo, int rightFrom, int rightTo, BlockType type, @Nullable WrappedChange change) {
	public int start(@NotNull Side side) {
		return side.isLeft() ? leftFrom : rightFrom;
	}

	public int end(@NotNull Side side) {
		return side.isLeft() ? leftTo : rightTo;
	}
}
