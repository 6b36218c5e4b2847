/*
 * Sends authenticated JSON requests to a REST API whose base URL and token come from the
 * constructor, and answers repeated GETs from a shared ETag cache. get builds a request through
 * request(), adds If-None-Match when the cache holds an entry for this token, base URL and path,
 * and on 304 reparses the cached body; otherwise it stores the new ETag and body. getPages calls
 * get repeatedly with per_page and page parameters. Each request goes through the static send,
 * which throws ApiException for status 400 and above, and through parse, which turns a blank or
 * unparsable body into JsonNull.
 */
package norterex;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The program's GitHub REST client: JSON over HTTP to the site's API URL, authenticated with its token. */
public class Client {
	/**
	 * Items requested per page; getPages also stops at a shorter page, so a list of exactly 100
	 * items costs a second request that returns an empty page.
	 */
	static final int PAGE_SIZE = 100;

	private final String api;
	private final String token;
	private final HttpClient http;
	private final Map<String, Pair<String, String>> cache;

	public Client(@NotNull SiteConfig site, @NotNull String token, @Nullable Object proxy, @NotNull HttpClient http,
	              @NotNull ConfigTree defaults, @NotNull Map<String, Pair<String, String>> cache, @NotNull Credentials credentials,
	              @Nullable ProgressMonitor monitor, @Nullable Runnable callback) throws IOException {
		// Drops one trailing slash so that paths beginning with "/" join without a doubled slash.
		this.api = site.api().toString().replaceFirst("/$", "");
		this.token = token;
		this.http = http;
		this.cache = cache;
	}

	/** GET of a path below the API URL; an unchanged answer (ETag) comes from the cache. */
	public @NotNull JsonElement get(@NotNull String path) throws IOException, ApiException {
		// The key includes the token, so an answer cached for one account is never replayed for
		// another.
		final String key = token + " " + api + path;
		final Pair<String, String> cached = cache.get(key);
		final HttpRequest.Builder request = request(path).GET();
		if (cached != null) {
			request.header("If-None-Match", cached.first);
		}
		final HttpResponse<String> response = send(http, request, path);
		// A 304 with no cached entry can't be served from the cache and falls through to parse.
		if (response.statusCode() == 304 && cached != null) {
			return JsonParser.parseString(cached.second);
		}
		response.headers().firstValue("ETag").ifPresent(tag -> cache.put(key, new Pair<>(tag, response.body())));
		return parse(response);
	}

	/** The items of a paged list, at most pageLimit pages of PAGE_SIZE. */
	public @NotNull List<JsonObject> getPages(@NotNull String path, int pageLimit) throws IOException, ApiException {
		final List<JsonObject> items = new ArrayList<>();
		for (int page = 1; page <= pageLimit; page++) {
			// Uses "&" when the path already has a query, e.g. "/issues?state=open" on page 2
			// becomes "/issues?state=open&per_page=100&page=2".
			final JsonArray array = get(path + (path.contains("?") ? "&" : "?") + "per_page=" + PAGE_SIZE + "&page=" + page).getAsJsonArray();
			array.forEach(item -> items.add(item.getAsJsonObject()));
			if (array.size() < PAGE_SIZE) {
				break;
			}
		}
		return items;
	}

	public @NotNull JsonElement send(@NotNull String method, @NotNull String path, @Nullable JsonObject body) throws IOException, ApiException {
		return parse(send(http, request(path).method(method, body != null
				? HttpRequest.BodyPublishers.ofString(body.toString()) : HttpRequest.BodyPublishers.noBody()), path));
	}

	private HttpRequest.Builder request(String path) {
		return HttpRequest.newBuilder(URI.create(api + path))
				.header("Authorization", "Bearer " + token)
				.header("Accept", "application/vnd.github+json")
				.header("Content-Type", "application/json");
	}

	/** Sends the request; an answer of HTTP 400 or above throws with GitHub's or GitLab's "message". */
	static HttpResponse<String> send(HttpClient http, HttpRequest.Builder request, String path) throws IOException, ApiException {
		final HttpResponse<String> response;
		try {
			response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
		}
		catch (ConnectException e) {
			// the JDK client's exception has no message
			throw new ConnectException("Cannot connect to " + request.build().uri().getAuthority());
		}
		catch (InterruptedException e) {
			// Restores the interrupt flag before wrapping, so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
		if (response.statusCode() >= 400) {
			final JsonElement answer = parse(response);
			// Prefers the JSON "message" field; otherwise the raw body goes into the exception
			// text.
			final String message = answer.isJsonObject() && answer.getAsJsonObject().has("message") ? answer.getAsJsonObject().get("message").getAsString() : response.body();
			throw new ApiException(response.statusCode(), path + ": HTTP " + response.statusCode() + " " + message);
		}
		return response;
	}

	private static JsonElement parse(HttpResponse<String> response) {
		try {
			// Catching RuntimeException covers Gson's parse errors, so a non-JSON body gives
			// JsonNull rather than an exception.
			return response.body().isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(response.body());
		}
		catch (RuntimeException e) {
			return JsonNull.INSTANCE;
		}
	}
}
