package norterex;

import org.jetbrains.annotations.NotNull;

/** What a site reports about the queried project: the base project (a fork's parent). */
public class RunInfo {
	private final ProjectId id;

	public RunInfo(@NotNull ProjectId id) {
		this.id = id;
	}

	public @NotNull ProjectId getId() {
		return id;
	}
}
