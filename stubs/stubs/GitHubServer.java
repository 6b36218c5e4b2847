package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the GitHub REST API (github.com, or GitHub Enterprise under /api/v3), the subset NorteRex calls: user,
 * repository, pulls (list, get, close), reviews, review comments (write, delete), issues, issue comments, actions
 * runs, check runs. The state is kept in memory, loaded from the JSON file named on the command line
 * ({@code {"users":[{login,token}], "repos":[{full_name, parent, pulls:[{number, title, state, user:{login}, assignees,
 * requested_reviewers, head:{ref,sha,repo}, base:{..}, reviews:[{user,state}]}], issues, workflow_runs, check_runs}]}})
 * and changed by the program's writes. Usage: {@code java -cp target/norterex.jar stubs.GitHubServer PORT DATA.json}
 */
public final class GitHubServer {
	public final JsonObject data;
	private final HttpServer server;
	private long nextId = 1;

	public GitHubServer(int port, JsonObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		final GitHubServer server = new GitHubServer(Integer.parseInt(args[0]), JsonParser.parseString(Files.readString(Path.of(args[1]))).getAsJsonObject());
		System.out.println("GitHub stand-in on http://127.0.0.1:" + server.getPort() + "/api/v3");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			final String auth = exchange.getRequestHeaders().getFirst("Authorization");
			// In this stub every request needs a matching bearer token, GET on a public repository
			// included; GitHub answers unauthenticated requests for public repositories.
			final JsonObject user = find(data.getAsJsonArray("users"), u -> auth != null && auth.equals("Bearer " + text(u, "token")));
			if (user == null) {
				reply(exchange, 401, obj("message", "Bad credentials"));
				return;
			}
			final String web = "http://" + exchange.getRequestHeaders().getFirst("Host");
			final String path = exchange.getRequestURI().getRawPath().replaceFirst("^/api/v3", "");
			final Map<String, String> query = new HashMap<>();
			final String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
				final String[] kv = pair.split("=", 2);
				query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
			}
			final byte[] bytes = exchange.getRequestBody().readAllBytes();
			final JsonObject body = bytes.length > 0 ? JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
			final String route = exchange.getRequestMethod() + " " + path;
			if (route.equals("GET /user")) {
				reply(exchange, 200, obj("login", text(user, "login")));
				return;
			}
			final Matcher m = Pattern.compile("(\\w+) /repos/([^/]+/[^/]+)(/.*)?").matcher(route);
			final JsonObject repo = m.matches() ? find(data.getAsJsonArray("repos"), r -> text(r, "full_name").equals(m.group(2))) : null;
			if (repo == null) {
				reply(exchange, 404, obj("message", "Not Found"));
				return;
			}
			final String name = m.group(2), rest = m.group(1) + " " + (m.group(3) == null ? "" : m.group(3));
			final JsonObject pull = number(rest, "/pulls/(\\d+).*") != null ? find(array(repo, "pulls"), p -> p.get("number").getAsString().equals(number(rest, "/pulls/(\\d+).*"))) : null;
			Matcher r;
			if (rest.equals("GET ")) {
				final JsonObject answer = obj("full_name", name);
				if (repo.has("parent")) {
					answer.add("parent", obj("full_name", text(repo, "parent")));
				}
				reply(exchange, 200, answer);
			}
			else if (rest.equals("GET /pulls") || rest.equals("GET /issues")) {
				final JsonArray items = rest.endsWith("issues") ? filter(array(repo, "issues"), i -> state(i, query.get("state"))) : new JsonArray();
				items.forEach(i -> i.getAsJsonObject().addProperty("html_url", web + "/" + name + "/issues/" + text(i.getAsJsonObject(), "number")));
				for (JsonElement p : array(repo, "pulls")) {
					final JsonObject o = pullOf(p.getAsJsonObject(), name, web);
					final JsonObject head = o.getAsJsonObject("head");
					if (rest.endsWith("issues")) {
						o.add("pull_request", obj("html_url", text(o, "html_url")));
					}
					if (state(o, query.get("state")) && (!query.containsKey("base") || text(o.getAsJsonObject("base"), "ref").equals(query.get("base")))
							&& (!query.containsKey("head") || (text(head.getAsJsonObject("repo"), "full_name").split("/")[0] + ":" + text(head, "ref")).equals(query.get("head")))) {
						items.add(o);
					}
				}
				page(exchange, items, query);
			}
			else if (pull == null && rest.matches("\\w+ /pulls/\\d+.*")) {
				reply(exchange, 404, obj("message", "Not Found"));
			}
			else if (rest.matches("(GET|PATCH) /pulls/\\d+")) {
				// In this stub a PATCH copies every body field into the stored pull request
				// without checks, while GitHub accepts only its documented fields and rejects
				// invalid values.
				body.entrySet().forEach(e -> pull.add(e.getKey(), e.getValue()));
				reply(exchange, 200, pullOf(pull, name, web));
			}
			else if (rest.matches("GET /pulls/\\d+/reviews")) {
				page(exchange, array(pull, "reviews"), query);
			}
			else if (rest.matches("POST /pulls/\\d+/comments")) {
				// The comment is stored as sent; GitHub rejects a review comment that lacks body,
				// commit_id or path with 422.
				array(pull, "comments").add(comment(body, user, web + "/" + name + "/pull/" + text(pull, "number")));
				reply(exchange, 201, body);
			}
			else if ((r = Pattern.compile("DELETE /pulls/comments/(\\d+)").matcher(rest)).matches()) {
				final String id = r.group(1);
				boolean found = false;
				for (JsonElement p : array(repo, "pulls")) {
					found |= array(p.getAsJsonObject(), "comments").remove(find(array(p.getAsJsonObject(), "comments"), o -> text(o, "id").equals(id)));
				}
				reply(exchange, found ? 204 : 404, found ? null : obj("message", "Not Found"));
			}
			else if ((r = Pattern.compile("POST /issues/(\\d+)/comments").matcher(rest)).matches()) {
				final String id = r.group(1);
				final JsonObject issue = find(array(repo, "pulls"), p -> text(p, "number").equals(id));
				array(issue != null ? issue : find(array(repo, "issues"), p -> text(p, "number").equals(id)), "issue_comments")
						.add(comment(body, user, web + "/" + name + "/issues/" + id));
				reply(exchange, 201, body);
			}
			else if (rest.equals("GET /actions/runs")) {
				// Unlike GitHub, this answer and the check-runs answer below have no total_count
				// field.
				final JsonObject answer = obj("workflow_runs", null);
				answer.add("workflow_runs", filter(array(repo, "workflow_runs"), o -> (!query.containsKey("branch") || text(o, "head_branch").equals(query.get("branch")))
						&& (!query.containsKey("head_sha") || text(o, "head_sha").equals(query.get("head_sha")))));
				reply(exchange, 200, answer);
			}
			else if ((r = Pattern.compile("GET /commits/([^/]+)/check-runs").matcher(rest)).matches()) {
				final String sha = r.group(1);
				final JsonObject answer = obj("check_runs", null);
				answer.add("check_runs", filter(array(repo, "check_runs"), o -> text(o, "head_sha").equals(sha)));
				reply(exchange, 200, answer);
			}
			else {
				reply(exchange, 404, obj("message", "Not Found"));
			}
		}
	}

	/** A pull request as GitHub shows it: its web address, and its repositories filled in. */
	private static JsonObject pullOf(JsonObject pull, String repo, String web) {
		final JsonObject o = pull.deepCopy();
		o.addProperty("html_url", web + "/" + repo + "/pull/" + text(o, "number"));
		for (String end : new String[]{"head", "base"}) {
			if (!o.getAsJsonObject(end).has("repo")) {
				o.getAsJsonObject(end).add("repo", obj("full_name", repo));
			}
		}
		return o;
	}

	private JsonObject comment(JsonObject body, JsonObject user, String url) {
		body.addProperty("id", nextId++);
		body.add("user", obj("login", text(user, "login")));
		body.addProperty("html_url", url + "#comment-" + text(body, "id"));
		body.addProperty("created_at", Instant.now().toString());
		return body;
	}

	private static boolean state(JsonObject o, String state) {
		return state == null && text(o, "state").equals("open") || "all".equals(state) || text(o, "state").equals(state);
	}

	private static void page(HttpExchange exchange, JsonArray items, Map<String, String> query) throws IOException {
		// No Link header is sent and per_page has no upper limit here, while GitHub caps per_page
		// at 100 and links the next pages.
		final int size = Integer.parseInt(query.getOrDefault("per_page", "30")), page = Integer.parseInt(query.getOrDefault("page", "1"));
		final JsonArray answer = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			answer.add(items.get(i));
		}
		reply(exchange, 200, answer);
	}

	private static JsonObject obj(String key, String value) {
		final JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	private static String number(String rest, String regex) {
		final Matcher m = Pattern.compile("\\w+ " + regex).matcher(rest);
		return m.matches() ? m.group(1) : null;
	}

	private static JsonArray array(JsonObject o, String key) {
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	private static JsonArray filter(JsonArray items, Predicate<JsonObject> test) {
		final JsonArray found = new JsonArray();
		items.forEach(item -> {
			if (test.test(item.getAsJsonObject())) {
				found.add(item);
			}
		});
		return found;
	}

	private static JsonObject find(JsonArray items, Predicate<JsonObject> test) {
		final JsonArray found = filter(items, test);
		return found.isEmpty() ? null : found.get(0).getAsJsonObject();
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static void reply(HttpExchange exchange, int status, JsonElement answer) throws IOException {
		final byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		final String tag = "\"" + Integer.toHexString(answer == null ? 0 : answer.toString().hashCode()) + "\"";
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		if (status == 200 && "GET".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().add("ETag", tag);
			if (tag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
				exchange.sendResponseHeaders(304, -1);
				return;
			}
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
