package norterex;

import org.jetbrains.annotations.NotNull;

final class Describer {
	/** Class name and identity of an object, for log lines. */
	static @NotNull String describe(@NotNull Object object) {
		return "@" + object.getClass().getSimpleName() + "#" + Integer.toHexString(System.identityHashCode(object));
	}
}
