/*
 * Keeps a bounded list of Ask AI requests without duplicates in the "prompts" section of the
 * settings. addPrompt drops any entry with the same prompt text, appends the new one at the end
 * and trims the oldest entries down to the limit. loadPrompts reads the entries back in reverse
 * order and matches each stored model name against the configured models.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The last prompts asked (settings "prompts", oldest first), with their options. */
public final class AskAiPromptHistory {
	private static final int SIZE = 20;
	private final ConfigSection prompts;

	public AskAiPromptHistory(@NotNull ConfigMap settings) {
		prompts = settings.getSection("prompts");
	}

	/** Newest first; the model is found by name, the first one when it is gone. */
	public @NotNull List<AskAiRequest> loadPrompts(@NotNull AiConfiguration configuration) {
		final List<LlmConfiguration> llms = configuration.getLlms();
		final List<AskAiRequest> requests = new ArrayList<>();
		for (ConfigMap map : prompts.getMaps().reversed()) {
			// A stored model that is no longer configured falls back to the first configured
			// model; with no models at all, getFirst throws.
			final LlmConfiguration model = llms.stream().filter(llm -> llm.name().equals(map.get("model", ""))).findFirst().orElse(llms.getFirst());
			// Missing numbers come back as -1 and missing flags as false.
			requests.add(new AskAiRequest(map.get("prompt", ""), model, map.get("background", false), map.get("multiCommit", false),
					map.get("diffSizeLimit", -1), map.get("diffContextLines", -1), map.get("timeout", -1), map.get("debugLog", false)));
		}
		return requests;
	}

	/** Saves the prompt as the newest, once. */
	public void addPrompt(@NotNull AskAiRequest request) {
		// Every entry with the same text is dropped, so the prompt appears only once, at the end.
		for (ConfigMap map : prompts.getMaps()) {
			if (map.get("prompt", "").equals(request.getPrompt())) prompts.remove(map);
		}
		final ConfigMap map = prompts.getMap();
		map.put("prompt", request.getPrompt());
		map.put("model", request.getModel().name());
		map.put("background", request.isInBackground());
		map.put("multiCommit", request.isMultiCommit());
		map.put("diffSizeLimit", request.getDiffSizeLimit());
		map.put("diffContextLines", request.getDiffContextLines());
		map.put("timeout", request.getTimeout());
		map.put("debugLog", request.isWriteDebugLog());
		// The list is read after adding; with 23 entries, the loop removes the three oldest, at
		// indices 0 to 2.
		final List<ConfigMap> all = prompts.getMaps();
		for (int i = 0; i < all.size() - SIZE; i++) prompts.remove(all.get(i));
	}
}
