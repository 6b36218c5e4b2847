package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A review of commits, run in the background for the repositories of its keys. */
public interface ReviewOperation {
	@NotNull Set getKeys();

	@Nullable ReviewResult execute(@NotNull PlatformFactory factory, @NotNull ReviewInput input, @NotNull ReviewOptions options,
			@NotNull ReviewOutput output, @NotNull TrackerCallbacks trackerCallbacks) throws GitHubException;
}
