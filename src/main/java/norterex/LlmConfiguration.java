package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An OpenAI-compatible model: name, API base URL (e.g. http://host/v1), model id and key. */
public record LlmConfiguration(@NotNull String name, @NotNull String url, @NotNull String model, @Nullable String key) {
	static LlmConfiguration of(ConfigMap map) {
		return new LlmConfiguration(map.get("name", ""), map.get("url", ""), map.get("model", ""), map.get("key", null));
	}

	@Override
	public String toString() {
		return name;
	}
}
