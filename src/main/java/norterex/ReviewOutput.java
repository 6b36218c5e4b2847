package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives what a review recorded. */
public interface ReviewOutput {
	void add(@NotNull String line);
}
