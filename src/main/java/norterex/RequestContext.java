package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The REST requests about one project, through an authenticated client. */
public class RequestContext {
	private final ProjectId project;
	private final Client client;
	private final List<ActionRun> runs = new ArrayList<>();
	private final List<ActionRun> checks = new ArrayList<>();

	public RequestContext(@NotNull ProjectId project, @NotNull Client client, @Nullable Settings settings) {
		this.project = project;
		this.client = client;
	}

	/** Makes requests on this context; the returned supplier builds the result. */
	@FunctionalInterface
	public interface Query {
		@NotNull Supplier<Object> apply(@NotNull RequestContext api) throws IOException, ApiException;
	}

	public @Nullable Object query(@NotNull Query query) throws IOException, ApiException {
		return query.apply(this).get();
	}

	public @NotNull BranchName getBranch() throws IOException, ApiException {
		return new BranchName(client.get("/user").getAsJsonObject().get("login").getAsString());
	}

	/** The project the repository's project was forked from, or itself. */
	public @NotNull ProjectId getBaseProject() throws IOException, ApiException {
		final JsonObject repo = client.get("/repos/" + project.getPath()).getAsJsonObject();
		final JsonElement parent = repo.get("parent");
		return parent != null && parent.isJsonObject()
				? new ProjectId(project.getHost(), parent.getAsJsonObject().get("full_name").getAsString())
				: new ProjectId(project.getHost(), repo.get("full_name").getAsString(), project.getRemote());
	}

	/** The pull requests of a project matching the filter, with their review flags. */
	public @NotNull List<ChangeEvent> getPullRequests(@NotNull ProjectId of, @NotNull String filter, int pageLimit) throws IOException, ApiException {
		final List<ChangeEvent> events = new ArrayList<>();
		for (JsonObject pull : client.getPages("/repos/" + of.getPath() + "/pulls?" + filter, pageLimit)) {
			final Map<String, String> states = new HashMap<>();
			for (JsonObject review : client.getPages("/repos/" + of.getPath() + "/pulls/" + pull.get("number").getAsLong() + "/reviews", 1)) {
				states.put(review.getAsJsonObject("user").get("login").getAsString(), review.get("state").getAsString());
			}
			final Set<ReviewFlag> flags = EnumSet.noneOf(ReviewFlag.class);
			states.values().stream().filter(state -> state.matches("PENDING|CHANGES_REQUESTED")).forEach(state -> flags.add(ReviewFlag.valueOf(state.toLowerCase())));
			events.add(new ChangeEvent(project, pull, flags, null));
		}
		return events;
	}

	/** The workflow runs of the queried source branches (filled by fetch). */
	public @NotNull List getRuns() {
		return runs;
	}

	/** The check runs of the found pull requests' heads (filled by fetch). */
	public @NotNull List getChecks() {
		return checks;
	}

	public @NotNull QueryResponse fetch(@NotNull ActionQuery query, boolean open) throws IOException, ApiException {
		final StringBuilder filter = new StringBuilder(open ? "state=open" : "state=all");
		for (ActionQuery part : query) {
			if (part instanceof SourceBranchFilter source) {
				final String branch = source.ref.getShortName();
				filter.append("&head=").append(project.getPath().split("/")[0]).append(':').append(branch);
				for (JsonElement run : client.get("/repos/" + project.getPath() + "/actions/runs?branch=" + branch).getAsJsonObject().getAsJsonArray("workflow_runs")) {
					runs.add(ActionFetcher.toItem(run.getAsJsonObject(), branch));
				}
			}
			else if (part instanceof TargetBranchFilter target) {
				filter.append("&base=").append(target.ref.getShortName());
			}
		}
		final List<ChangeEvent> events = getPullRequests(project, filter.toString(), 1);
		for (ChangeEvent event : events) {
			final JsonObject answer = client.get("/repos/" + project.getPath() + "/commits/" + event.head + "/check-runs").getAsJsonObject();
			for (JsonElement check : answer.getAsJsonArray("check_runs")) {
				checks.add(ActionFetcher.toItem(check.getAsJsonObject(), event.source));
			}
		}
		return new QueryResponse(events);
	}

	/** Writes the event's review comment ({body, path, line}) on the head commit and keeps its id on the event's comment; the event with the written comment. */
	public @NotNull ChangeEvent notifyChange(@NotNull ChangeEvent event) throws IOException, ApiException {
		final JsonObject comment = Assertions.notNull(event.comment).deepCopy();
		comment.addProperty("commit_id", event.head.id());
		comment.addProperty("side", "RIGHT");
		final JsonObject written = client.send("POST", "/repos/" + event.getLeft().getProjectId().getPath() + "/pulls/" + event.number + "/comments", comment).getAsJsonObject();
		event.comment.add("id", written.get("id"));
		return event.withComment(written);
	}

	/** Comments on the pull request unless the comment is empty, then closes it; the closed pull request. */
	public @NotNull JsonElement reject(@NotNull Change change, @NotNull String comment) throws IOException, ApiException {
		final String repo = "/repos/" + (change instanceof ChangeEvent event ? event.getLeft().getProjectId() : project).getPath();
		final JsonObject body = new JsonObject();
		if (!comment.isEmpty()) {
			body.addProperty("body", comment);
			client.send("POST", repo + "/issues/" + change.number + "/comments", body);
		}
		body.remove("body");
		body.addProperty("state", "closed");
		return client.send("PATCH", repo + "/pulls/" + change.number, body);
	}

	public @NotNull ChangeEvent notifyRemove(@NotNull ChangeEvent event) throws IOException, ApiException {
		client.send("DELETE", "/repos/" + event.getLeft().getProjectId().getPath() + "/pulls/comments/"
				+ Assertions.notNull(event.comment).get("id").getAsLong(), null);
		return event.withComment(null);
	}
}
