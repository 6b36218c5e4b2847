/*
 * Talks JSON over HTTP to one GitLab project. request builds each call from the site URL plus a
 * path, send parses the answer and treats a blank body as an empty object, and list pages through
 * collections. toPullRequest reshapes merge requests into the field names of a GitHub pull request
 * before they become ChangeEvents. The token user's data is fetched once and kept in user; every
 * other call goes to the server each time.
 */
package norterex;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The program's client of one project on a GitLab site (REST API v4, token in PRIVATE-TOKEN). */
public final class GitLabApi {
	private final HttpClient http;
	private final SiteSettings project;
	private @Nullable JsonObject user;

	GitLabApi(@NotNull HttpClient http, @NotNull SiteSettings project) {
		this.http = http;
		this.project = project;
	}

	/** The token's user name. */
	public @NotNull BranchName getBranch() throws IOException, ApiException {
		if (user == null) {
			// Fetched only on the first call; /user is not under the project path, unlike the
			// calls that go through projectPath.
			user = send("GET", "/user", null).getAsJsonObject();
		}
		return new BranchName(user.get("username").getAsString());
	}

	public @NotNull CurrentUser getCurrentUser() throws IOException, ApiException {
		final JsonObject json = send("GET", projectPath(""), null).getAsJsonObject();
		final JsonElement parent = json.get("forked_from_project");
		// A fork names its parent in forked_from_project, which then becomes the result, keyed by
		// this site's host; when that is absent or JSON null, the project's own settings are used.
		return new CurrentUser(parent != null && parent.isJsonObject() ? new ProjectId(project.getHost(), parent.getAsJsonObject().get("path_with_namespace").getAsString()) : project);
	}

	/** Open merge requests matching the condition ("key=value&..."), at most limit. */
	public @NotNull BranchProtections query(int limit, @NotNull String condition, @Nullable ProgressMonitor monitor) throws IOException, ApiException {
		final List<ChangeEvent> requests = new ArrayList<>();
		// The condition is appended as raw query text, so it must already be URL-encoded, since
		// URI.create rejects characters such as spaces.
		for (JsonElement json : list("/merge_requests?state=opened" + (condition.isEmpty() ? "" : "&" + condition), limit)) {
			requests.add(new ChangeEvent(project, toPullRequest(json.getAsJsonObject()), Set.of(), null));
		}
		return new BranchProtections(requests);
	}

	/** The protected branches as refs; their names (may hold *) are turned into refs by expand. */
	public @NotNull BranchProtections queryProtectedBranches(int limit, @NotNull Function<Collection<String>, Set<GitRef>> expand, @Nullable ProgressMonitor monitor) throws IOException, ApiException {
		final List<String> names = new ArrayList<>();
		list("/protected_branches", limit).forEach(json -> names.add(json.getAsJsonObject().get("name").getAsString()));
		// Sorted by ref name so the result does not depend on the order that the site or expand
		// returns.
		return new BranchProtections(expand.apply(names).stream().sorted(Comparator.comparing(GitRef::getName)).toList());
	}

	/** The project's approval rules ({id, name, approvals_required}). */
	public @NotNull List<JsonElement> getRules() throws IOException, ApiException {
		// Capped at 100 rules, which fits one page at the largest page size list asks for.
		return list("/approval_rules", 100);
	}

	/** Writes the note as a new discussion, on the line of the head commit if it names a path; keeps its id. */
	public void save(@NotNull CommentItem item, @Nullable CommitId head) throws IOException, ApiException {
		final JsonObject note = item.comment;
		final JsonObject body = new JsonObject();
		body.add("body", note.get("body"));
		// A positioned discussion needs both a path and a head commit; otherwise only the body is
		// posted as a general discussion.
		if (note.has("path") && head != null) {
			final JsonObject refs = item.json.getAsJsonObject("diff_refs");
			final JsonObject position = new JsonObject();
			position.addProperty("position_type", "text");
			position.add("base_sha", refs.get("base_sha"));
			position.add("start_sha", refs.get("start_sha"));
			// The head comes from the caller, while the base and start come from the merge
			// request's stored diff_refs.
			position.addProperty("head_sha", head.id());
			position.add("new_path", note.get("path"));
			position.add("new_line", note.get("line"));
			body.add("position", position);
		}
		final JsonObject discussion = send("POST", projectPath("/merge_requests/" + item.id() + "/discussions"), body).getAsJsonObject();
		// Stores the id of the new discussion's first note in the comment, where delete reads it
		// later.
		note.add("id", discussion.getAsJsonArray("notes").get(0).getAsJsonObject().get("id"));
	}

	public void delete(@NotNull CommentItem item) throws IOException, ApiException {
		// The path targets the single note whose id save stored, not the whole discussion.
		send("DELETE", projectPath("/merge_requests/" + item.id() + "/notes/" + item.comment.get("id").getAsLong()), null);
	}

	/** Writes the comment as a note of the merge request unless it is empty, then closes it. */
	public void reject(long iid, @NotNull String comment) throws IOException, ApiException {
		final JsonObject body = new JsonObject();
		if (!comment.isEmpty()) {
			body.addProperty("body", comment);
			send("POST", projectPath("/merge_requests/" + iid + "/notes"), body);
		}
		// The same object is reused, so the body is removed and only the close event is sent.
		body.remove("body");
		body.addProperty("state_event", "close");
		// Runs even when the comment is empty; if posting the note throws, the merge request is
		// not closed.
		send("PUT", projectPath("/merge_requests/" + iid), body);
	}

	/** A merge request in the shape of a GitHub pull request, which ChangeEvent reads. */
	private JsonObject toPullRequest(JsonObject mr) {
		// Starts from a deep copy so the GitLab fields stay available and the input object is left
		// unchanged.
		final JsonObject json = mr.deepCopy();
		json.add("number", mr.get("iid"));
		json.add("html_url", mr.get("web_url"));
		// Only opened is renamed, to open; any other state passes through as it is.
		json.addProperty("state", "opened".equals(mr.get("state").getAsString()) ? "open" : mr.get("state").getAsString());
		json.add("user", login(mr.getAsJsonObject("author")));
		json.add("assignees", logins(mr.get("assignees")));
		json.add("requested_reviewers", logins(mr.get("reviewers")));
		final JsonObject refs = mr.get("diff_refs") instanceof JsonObject o ? o : new JsonObject();
		// JsonElement equality compares values, so equal project ids on both sides mean the
		// request is not from a fork.
		final boolean fork = !mr.get("source_project_id").equals(mr.get("target_project_id"));
		// For a fork the repo name is the source project's id as text rather than a namespace
		// path.
		json.add("head", end(mr.get("source_branch").getAsString(), mr.get("sha").getAsString(), fork ? mr.get("source_project_id").getAsString() : project.getPath()));
		// When diff_refs is missing or not an object, the base sha becomes the empty string.
		json.add("base", end(mr.get("target_branch").getAsString(), refs.has("base_sha") ? refs.get("base_sha").getAsString() : "", project.getPath()));
		return json;
	}

	private static JsonObject end(String ref, String sha, String project) {
		final JsonObject end = new JsonObject();
		end.addProperty("ref", ref);
		end.addProperty("sha", sha);
		end.add("repo", new JsonObject());
		end.getAsJsonObject("repo").addProperty("full_name", project);
		return end;
	}

	private static JsonObject login(JsonObject user) {
		final JsonObject login = new JsonObject();
		login.add("login", user.get("username"));
		return login;
	}

	private static JsonArray logins(@Nullable JsonElement users) {
		final JsonArray logins = new JsonArray();
		// Anything other than an array, including an absent value or JSON null, gives an empty
		// list.
		if (users instanceof JsonArray array) {
			array.forEach(user -> logins.add(login(user.getAsJsonObject())));
		}
		return logins;
	}

	private String projectPath(String path) {
		// The namespace path is encoded as one path segment, so group/app becomes group%2Fapp.
		return "/projects/" + URLEncoder.encode(project.getPath(), StandardCharsets.UTF_8) + path;
	}

	/** The items of a paged list below the project, at most limit, following X-Next-Page. */
	private List<JsonElement> list(String path, int limit) throws IOException, ApiException {
		final List<JsonElement> items = new ArrayList<>();
		// Pages start at 1 and stop when X-Next-Page is missing or empty, or when enough items
		// have been collected.
		for (String page = "1"; !page.isEmpty() && items.size() < limit; ) {
			// The page size is limit capped at 100; with limit 250 the pages hold 100 each and the
			// loop stops after the third.
			final HttpResponse<String> response = request("GET", projectPath(path) + (path.contains("?") ? "&" : "?") + "per_page=" + Math.min(limit, 100) + "&page=" + page, null);
			JsonParser.parseString(response.body()).getAsJsonArray().forEach(items::add);
			page = response.headers().firstValue("X-Next-Page").orElse("");
		}
		// The last page can overshoot, as 300 items do for limit 250, so the list is cut to the
		// limit.
		return items.size() > limit ? items.subList(0, limit) : items;
	}

	private JsonElement send(String method, String path, @Nullable JsonObject body) throws IOException, ApiException {
		final String answer = request(method, path, body).body();
		// A call with an empty answer, such as a DELETE, yields an empty object instead of a parse
		// failure.
		return answer.isBlank() ? new JsonObject() : JsonParser.parseString(answer);
	}

	private HttpResponse<String> request(String method, String path, @Nullable JsonObject body) throws IOException, ApiException {
		final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(project.url + path)).header("Content-Type", "application/json")
				.method(method, body != null ? HttpRequest.BodyPublishers.ofString(body.toString()) : HttpRequest.BodyPublishers.noBody());
		// Without a token the call goes out with no authentication header.
		if (project.token != null) {
			request.header("PRIVATE-TOKEN", project.token);
		}
		return Client.send(http, request, path);
	}
}
