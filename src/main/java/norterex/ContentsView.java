package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The computed contents of a diff model, as the UI sees them. */
public interface ContentsView {
	@NotNull
	SideView getLeft();

	@NotNull
	SideView getRight();

	/** The changed blocks in view lines of both sides. */
	@NotNull
	List<Block> getChangedBlocks();
}
