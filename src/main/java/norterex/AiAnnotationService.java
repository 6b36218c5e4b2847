/*
 * Sends a prompt as a single user message to a model's chat completions endpoint and returns the
 * content of the first choice. ask blocks on the HTTP call. The executor is only stored and handed
 * out through getExecutor. Failures of any kind reach the caller as GitHubException.
 */
package norterex;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.concurrent.Executor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.jetbrains.annotations.NotNull;

/** Asks the models over their OpenAI-compatible chat completions API; background questions run on its executor. */
public final class AiAnnotationService {
	/**
	 * Lies in the system temp directory; each logged request appends the request body, then the
	 * status and body of the answer.
	 */
	private static final Path DEBUG_LOG = Path.of(System.getProperty("java.io.tmpdir"), "norterex-ai.log");
	private final Executor executor;
	private final HttpClient http = HttpClient.newHttpClient();

	public AiAnnotationService(@NotNull Executor executor) {
		this.executor = executor;
	}

	public @NotNull Executor getExecutor() {
		return executor;
	}

	@NotNull String ask(@NotNull LlmConfiguration model, @NotNull String prompt, int timeout, boolean writeDebugLog) throws GitHubException {
		final JsonObject message = new JsonObject();
		message.addProperty("role", "user");
		message.addProperty("content", prompt);
		final JsonArray messages = new JsonArray();
		messages.add(message);
		final JsonObject body = new JsonObject();
		body.addProperty("model", model.model());
		body.add("messages", messages);
		// Asks for the whole answer in one response rather than as a stream.
		body.addProperty("stream", false);
		// A trailing slash is stripped first, so a base ending in /v1/ or in /v1 both give
		// /v1/chat/completions.
		final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(model.url().replaceFirst("/$", "") + "/chat/completions"))
				.timeout(Duration.ofSeconds(timeout)).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body.toString()));
		// The Authorization header is sent only when the model has a key.
		if (model.key() != null) request.header("Authorization", "Bearer " + model.key());
		try {
			final HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
			// Logged before the status check, so failed answers land in the log as well.
			if (writeDebugLog) {
				Files.writeString(DEBUG_LOG, body + "\n" + response.statusCode() + " " + response.body() + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			// Any status other than 200 fails, with the status in the message and the answer body
			// as the second argument.
			if (response.statusCode() != 200) throw new GitHubException("The AI request failed (" + response.statusCode() + ").", response.body());
			// Reads choices[0].message.content from the JSON answer.
			return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("choices").get(0).getAsJsonObject()
					.getAsJsonObject("message").get("content").getAsString();
		}
		catch (IOException e) {
			// Network errors and errors writing the debug log both end up here.
			throw new GitHubException(e);
		}
		catch (InterruptedException e) {
			throw new GitHubException("The AI request was interrupted.");
		}
	}
}
