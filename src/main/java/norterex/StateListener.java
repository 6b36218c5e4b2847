package norterex;

import org.jetbrains.annotations.NotNull;

/** Told when a state source has changed. */
public interface StateListener {
	void stateChanged(@NotNull Object source);
}
