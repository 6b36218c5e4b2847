package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where the history panel gets the details of tags. */
public interface LabelSource {
	@Nullable TagInfo getTagInfo(@NotNull GitRef tag);
}
