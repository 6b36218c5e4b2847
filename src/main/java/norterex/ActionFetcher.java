/*
 * Reads the GitHub Actions workflow runs of given commits of one project and files each run under
 * its head branch and under every pull request it belongs to. fetch sends one REST request per
 * commit that is not cached, and toItem turns each run's JSON into an ActionRunItem. The completed
 * map is the state shared across fetch calls on one instance: a commit whose runs have all
 * finished is not requested again.
 */
package norterex;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads the workflow runs of commits of a project; runs of a commit that have all completed are kept. */
public class ActionFetcher {
	private final ProjectId project;
	/**
	 * Run lists by commit sha. An entry is added only when the list is non-empty and every run's
	 * status is "completed", so commits with pending runs or no runs yet are requested again on
	 * each fetch.
	 */
	private final Map<String, List<JsonObject>> completed = new HashMap<>();

	private ActionFetcher(@NotNull ProjectId project) {
		this.project = project;
	}

	public static @NotNull ActionFetcher create(@NotNull ProjectId project, @NotNull Client client, @Nullable Settings settings, @NotNull Credentials credentials) {
		return new ActionFetcher(project);
	}

	/** The runs of the commits (run keys) by head branch, and those of pull requests by (base commit, head branch). */
	public @NotNull Pair<Multimap<GitRef, ActionRun>, Multimap<RefTransition, ActionRun>> fetch(@NotNull Client client, @NotNull Set<String> runKeys,
	                                                                                          @NotNull Set<String> hosts, @NotNull TokenStore tokens,
	                                                                                          @NotNull FetchOptions options) throws GitHubException {
		final Multimap<GitRef, ActionRun> byRef = Multimap.create();
		final Multimap<RefTransition, ActionRun> byTransition = Multimap.create();
		// An empty host set means no filter. A project on any other host gets two empty maps and
		// no request is sent.
		if (!hosts.isEmpty() && !hosts.contains(project.getHost())) {
			return new Pair<>(byRef, byTransition);
		}
		try {
			for (String key : runKeys) {
				// Checked before each commit's request, so cancelling takes effect between
				// commits.
				options.checkCancelled();
				List<JsonObject> runs = completed.get(key);
				if (runs == null) {
					runs = new ArrayList<>();
					// Reads one page of at most Client.PAGE_SIZE runs, filtered by the commit sha.
					for (JsonElement run : client.get("/repos/" + project.getPath() + "/actions/runs?per_page=" + Client.PAGE_SIZE + "&head_sha=" + key)
							.getAsJsonObject().getAsJsonArray("workflow_runs")) {
						runs.add(run.getAsJsonObject());
					}
					if (!runs.isEmpty() && runs.stream().allMatch(run -> "completed".equals(text(run, "status")))) {
						completed.put(key, runs);
					}
				}
				for (JsonObject run : runs) {
					// The same item goes into the branch map and into every pull request entry of
					// the run.
					final ActionRunItem item = toItem(run, text(run, "head_branch"));
					byRef.put(GitRef.parse(text(run, "head_branch")), item);
					if (run.get("pull_requests") != null) {
						for (JsonElement pull : run.getAsJsonArray("pull_requests")) {
							final JsonObject pr = pull.getAsJsonObject();
							// Keyed by the pull request's base sha and head ref, so a run linked
							// to two pull requests appears under both keys.
							byTransition.put(new RefTransition(CommitId.of(pr.getAsJsonObject("base").get("sha").getAsString()),
									GitRef.parse(pr.getAsJsonObject("head").get("ref").getAsString())), item);
						}
					}
				}
			}
		}
		catch (IOException e) {
			throw GitHubOperations.connectionFailure(e);
		}
		catch (ApiException e) {
			throw new GitHubException("Reading the workflow runs failed", e.getMessage(), e);
		}
		return new Pair<>(byRef, byTransition);
	}

	/** A workflow run or check run of the branch as an ActionRun. */
	static @NotNull ActionRunItem toItem(@NotNull JsonObject run, @NotNull String branch) {
		// Uses completed_at when the run has that key, else updated_at. A JSON null leaves the
		// date null.
		final String finished = text(run, run.has("completed_at") ? "completed_at" : "updated_at");
		// Any status other than "completed" is pending, whatever the conclusion. A completed run
		// concluding "cancelled" or null counts as failure.
		final RunStatus status = !"completed".equals(text(run, "status")) ? RunStatus.pending
				: "success".equals(text(run, "conclusion")) ? RunStatus.success : RunStatus.failure;
		final GitRef ref = GitRef.parse(branch);
		return new ActionRunItem(ref, new WorkflowRun(run.get("id").getAsLong(), run.has("run_number") ? text(run, "run_number") : "",
				text(run, "name"), ref, CommitId.of(text(run, "head_sha")), status, finished != null ? Date.from(Instant.parse(finished)) : null,
				text(run, "html_url"), "pull_request".equals(text(run, "event"))));
	}

	/**
	 * Null for an absent key or a JSON null. getAsString also renders numbers, so a run_number of
	 * 42 becomes "42".
	 */
	private static @Nullable String text(JsonObject json, String key) {
		final JsonElement value = json.get(key);
		return value != null && !value.isJsonNull() ? value.getAsString() : null;
	}
}
