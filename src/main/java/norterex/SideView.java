package norterex;

import org.jetbrains.annotations.NotNull;

/** One side of the diff view. */
public interface SideView {
	/** The text of the view lines (for a StyledText). */
	@NotNull
	String getText();
}
