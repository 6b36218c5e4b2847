// Stand-in for an LLM service with an OpenAI-compatible chat completions API (POST /v1/chat/completions):
// it answers with text computed from the prompt it receives - the question asked, and the files with their
// added and removed line counts of a git diff in the prompt.
package stubs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

public final class LlmServer {
	private LlmServer() {
	}

	/** Usage: LlmServer PORT */
	public static void main(String[] args) throws IOException {
		System.out.println("LLM stand-in on http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort() + "/v1");
	}

	/** Serves on the port (0: a free one) of 127.0.0.1. */
	public static HttpServer start(int port) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/chat/completions", exchange -> {
			final JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
			final JsonArray messages = request.getAsJsonArray("messages");
			final JsonObject response = new JsonObject();
			final int status;
			if (!"POST".equals(exchange.getRequestMethod()) || messages == null || messages.isEmpty()) {
				status = 400;
				final JsonObject error = new JsonObject();
				error.addProperty("message", "'messages' is required");
				response.add("error", error);
			}
			else {
				status = 200;
				final JsonObject message = new JsonObject();
				message.addProperty("role", "assistant");
				message.addProperty("content", answer(messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString()));
				final JsonObject choice = new JsonObject();
				choice.addProperty("index", 0);
				choice.add("message", message);
				choice.addProperty("finish_reason", "stop");
				final JsonArray choices = new JsonArray();
				choices.add(choice);
				response.addProperty("object", "chat.completion");
				response.addProperty("model", request.get("model").getAsString());
				response.add("choices", choices);
			}
			final byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** The question (the prompt's text before a diff), then each file of the diff with its added and removed lines. */
	static String answer(String prompt) {
		final String question = prompt.lines().takeWhile(line -> !line.startsWith("diff --git ")).filter(line -> !line.isBlank()).collect(Collectors.joining(" "));
		final Map<String, int[]> files = new LinkedHashMap<>();
		int[] counts = null;
		for (String line : prompt.lines().toList()) {
			if (line.startsWith("diff --git ")) files.put(line.substring(line.lastIndexOf(" b/") + 3), counts = new int[2]);
			else if (counts != null && line.startsWith("+") && !line.startsWith("+++")) counts[0]++;
			else if (counts != null && line.startsWith("-") && !line.startsWith("---")) counts[1]++;
		}
		final StringBuilder answer = new StringBuilder("You asked: " + question + "\n");
		if (files.isEmpty()) answer.append("The prompt holds no diff.");
		files.forEach((file, count) -> answer.append(file).append(": +").append(count[0]).append(" -").append(count[1]).append('\n'));
		return answer.toString().strip();
	}
}
