package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The GitHub state of one project on one host, shared by the operations of a repository. */
public class Session {
	private @Nullable Response response;

	/** Loads the user, the project (and its parent) and the open pull requests of the projects and the parent in the scope (filter, an AssignmentScope). */
	public synchronized void refresh(boolean force, int pageLimit, @Nullable Object filter, @NotNull RequestContext context,
	                                 @NotNull Collection<? extends ProjectId> projects) throws IOException, ApiException {
		if (!force && response != null) {
			return;
		}
		final BranchName me = context.getBranch();
		final ProjectId base = context.getBaseProject();
		final Set<ProjectId> all = new LinkedHashSet<>(projects);
		all.add(base);
		final List<ChangeEvent> events = new ArrayList<>();
		for (ProjectId project : filter == AssignmentScope.NONE ? Set.<ProjectId>of() : all) {
			events.addAll(context.getPullRequests(project, "state=open", pageLimit).stream().filter(e -> filter == AssignmentScope.ALL || e.getBranch().equals(me)
					|| e.getTargetBranches().contains(me) || e.getSourceBranches().contains(me) || filter == AssignmentScope.MINE_AND_UNASSIGNED && e.getTargetBranches().isEmpty()).toList());
		}
		response = new Response(me, new RunInfo(base), List.copyOf(events));
	}

	public synchronized @Nullable Response getResponse() {
		return response;
	}

	public static @NotNull List getState(@NotNull Response response) {
		return response.events;
	}

	public @NotNull List convert(@NotNull QueryResponse response) {
		return response.events();
	}

	public synchronized @Nullable Object execute(@NotNull Call call, @NotNull RequestContext context) throws IOException, ApiException {
		return call.run(context);
	}
}
