package norterex;

import org.jetbrains.annotations.NotNull;

public interface ResultConsumer
{
	/**
	 * Called once per requested item with its mark, which is never null.
	 */
	void accept(@NotNull Object value, @NotNull Mark mark);
}
