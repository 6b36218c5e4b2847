package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for a GitLab server's REST API v4, the subset NorteRex calls: user, projects, merge requests,
 * protected branches, approval rules, merge request discussions/notes, closing a merge request. The state is kept in memory, loaded from
 * the JSON file named on the command line ({@code {"users":[{id,username,token}], "projects":[{id,
 * path_with_namespace, default_branch, merge_requests:[..], protected_branches:[..], approval_rules:[..]}]}})
 * and changed by the program's writes. Usage: {@code java -cp target/norterex.jar stubs.GitLabServer PORT DATA.json}
 */
public final class GitLabServer {
	public final JsonObject data;
	private final HttpServer server;

	public GitLabServer(int port, JsonObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/v4/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		final GitLabServer server = new GitLabServer(Integer.parseInt(args[0]), JsonParser.parseString(Files.readString(Path.of(args[1]))).getAsJsonObject());
		System.out.println("GitLab stand-in on http://127.0.0.1:" + server.getPort() + "/api/v4");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			// Only the PRIVATE-TOKEN header is read, unlike GitLab, which also accepts an
			// Authorization Bearer header or a private_token query parameter; requests using those
			// get 401 here.
			final JsonObject account = find(data.getAsJsonArray("users"), "token", exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"));
			if (account == null) {
				reply(exchange, 401, message("401 Unauthorized"));
				return;
			}
			final JsonObject user = account.deepCopy();
			user.remove("token");
			final List<String> path = new ArrayList<>();
			for (String segment : exchange.getRequestURI().getRawPath().substring("/api/v4/".length()).split("/")) {
				path.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
			}
			final Map<String, String> query = new HashMap<>();
			final String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
				final String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			final String method = exchange.getRequestMethod();
			final String route = method + " " + String.join("/", path.stream().map(s -> s.matches("\\d+") ? "N" : s).toList().subList(Math.min(2, path.size()), path.size()));
			if (path.equals(List.of("user"))) {
				reply(exchange, 200, user);
				return;
			}
			final JsonObject project = path.size() >= 2 && path.get(0).equals("projects") ? project(path.get(1)) : null;
			if (project == null) {
				reply(exchange, 404, message("404 Project Not Found"));
				return;
			}
			final JsonObject mr = path.size() >= 4 && path.get(2).equals("merge_requests") ? find(project.getAsJsonArray("merge_requests"), "iid", path.get(3)) : null;
			switch (route) {
				// Replies with the stored project object as it is, including its merge_requests,
				// protected_branches and approval_rules arrays, which GitLab's project response
				// does not contain.
				case "GET " -> reply(exchange, 200, project);
				case "GET merge_requests" -> page(exchange, query, mergeRequests(project, query, user));
				case "GET protected_branches" -> page(exchange, query, array(project, "protected_branches"));
				case "GET approval_rules" -> page(exchange, query, array(project, "approval_rules"));
				case "POST merge_requests/N/discussions" -> reply(exchange, mr == null ? 404 : 201, mr == null ? message("404 Not Found") : addDiscussion(project, mr, user, JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()));
				case "POST merge_requests/N/notes" -> reply(exchange, mr == null ? 404 : 201, mr == null ? message("404 Not Found") : addDiscussion(project, mr, user, JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()).getAsJsonArray("notes").get(0));
				case "PUT merge_requests/N" -> {
					final JsonElement event = mr == null ? null : JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("state_event");
					if (event != null) {
						mr.addProperty("state", event.getAsString().equals("close") ? "closed" : "opened");
					}
					reply(exchange, mr == null ? 404 : 200, mr == null ? message("404 Not Found") : mr);
				}
				case "DELETE merge_requests/N/notes/N" -> reply(exchange, mr != null && deleteNote(mr, Long.parseLong(path.get(5))) ? 204 : 404, message("404 Note Not Found"));
				default -> reply(exchange, 404, message("404 Not Found"));
			}
		}
	}

	private JsonObject project(String id) {
		final JsonObject project = find(data.getAsJsonArray("projects"), "id", id);
		return project != null ? project : find(data.getAsJsonArray("projects"), "path_with_namespace", id);
	}

	private static JsonArray mergeRequests(JsonObject project, Map<String, String> query, JsonObject user) {
		final JsonArray result = new JsonArray();
		final String state = query.getOrDefault("state", "all");
		final String me = user.get("username").getAsString();
		// Merge requests come back in stored order, whereas GitLab sorts this list by created_at
		// descending by default. Query parameters other than state, scope, assignee_id,
		// source_branch and target_branch are ignored.
		for (JsonElement element : array(project, "merge_requests")) {
			final JsonObject mr = element.getAsJsonObject();
			final List<String> assignees = array(mr, "assignees").asList().stream().map(a -> a.getAsJsonObject().get("username").getAsString()).toList();
			if ((state.equals("all") || state.equals(mr.get("state").getAsString()))
					&& (!query.getOrDefault("scope", "all").equals("assigned_to_me") || assignees.contains(me))
					&& (!query.getOrDefault("assignee_id", "").equalsIgnoreCase("none") || assignees.isEmpty())
					&& (!query.containsKey("source_branch") || query.get("source_branch").equals(mr.get("source_branch").getAsString()))
					&& (!query.containsKey("target_branch") || query.get("target_branch").equals(mr.get("target_branch").getAsString()))) {
				result.add(mr);
			}
		}
		return result;
	}

	private static JsonObject addDiscussion(JsonObject project, JsonObject mr, JsonObject user, JsonObject body) {
		long id = 0;
		for (JsonElement other : array(project, "merge_requests")) {
			for (JsonElement discussion : array(other.getAsJsonObject(), "discussions")) {
				for (JsonElement note : discussion.getAsJsonObject().getAsJsonArray("notes")) {
					id = Math.max(id, note.getAsJsonObject().get("id").getAsLong());
				}
			}
		}
		final JsonObject note = new JsonObject();
		// Note ids count up from the highest note id in this project only, and the discussion id
		// is that number in hex, whereas GitLab's note ids are unique across the instance and its
		// discussion ids are 40-character hex strings.
		note.addProperty("id", id + 1);
		note.addProperty("type", body.has("position") ? "DiffNote" : "DiscussionNote");
		note.add("body", body.get("body"));
		note.add("author", user);
		note.add("position", body.get("position"));
		final JsonObject discussion = new JsonObject();
		discussion.addProperty("id", Long.toHexString(id + 1));
		discussion.add("notes", new JsonArray());
		discussion.getAsJsonArray("notes").add(note);
		array(mr, "discussions").add(discussion);
		return discussion;
	}

	private static boolean deleteNote(JsonObject mr, long noteId) {
		final JsonArray discussions = array(mr, "discussions");
		for (JsonElement discussion : discussions) {
			final JsonArray notes = discussion.getAsJsonObject().getAsJsonArray("notes");
			for (JsonElement note : notes) {
				if (note.getAsJsonObject().get("id").getAsLong() == noteId) {
					notes.remove(note);
					if (notes.isEmpty()) {
						discussions.remove(discussion);
					}
					return true;
				}
			}
		}
		return false;
	}

	private static JsonArray array(JsonObject object, String key) {
		if (!(object.get(key) instanceof JsonArray)) {
			object.add(key, new JsonArray());
		}
		return object.getAsJsonArray(key);
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement element : array) {
			final JsonElement field = element.getAsJsonObject().get(key);
			if (value != null && field != null && field.getAsString().equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject message(String text) {
		final JsonObject message = new JsonObject();
		message.addProperty("message", text);
		return message;
	}

	/** Replies with one page ({@code per_page}, {@code page}), naming the next one in {@code X-Next-Page}. */
	private static void page(HttpExchange exchange, Map<String, String> query, JsonArray all) throws IOException {
		// per_page has no upper bound in this stub, unlike GitLab, which caps it at 100.
		final int perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
		final int page = Integer.parseInt(query.getOrDefault("page", "1"));
		final JsonArray result = new JsonArray();
		for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
			result.add(all.get(i));
		}
		exchange.getResponseHeaders().set("X-Next-Page", page * perPage < all.size() ? String.valueOf(page + 1) : "");
		reply(exchange, 200, result);
	}

	private static void reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
		final byte[] bytes = status == 204 ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
