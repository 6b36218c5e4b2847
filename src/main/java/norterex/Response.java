package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/** What a session has loaded: the current user, the project info and the open pull requests. */
public final class Response {
	final @Nullable BranchName branch;
	final @Nullable RunInfo info;
	final List<ChangeEvent> events;

	Response(@Nullable BranchName branch, @Nullable RunInfo info, List<ChangeEvent> events) {
		this.branch = branch;
		this.info = info;
		this.events = events;
	}
}
