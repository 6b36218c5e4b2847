package norterex;

import org.jetbrains.annotations.Nullable;

/** Work whose last result may be an error. */
public interface ResultSource {
	@Nullable Throwable getError();
}
