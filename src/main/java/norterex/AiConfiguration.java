package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The AI models of the settings ("models") and the defaults of a question. */
public final class AiConfiguration {
	public static final ObjectType NOTES_REF = ObjectType.of("norterex/ai/ask");
	private final ConfigMap settings;

	public AiConfiguration(@NotNull ConfigMap settings) {
		this.settings = settings;
	}

	public @NotNull List<LlmConfiguration> getLlms() {
		return settings.getSection("models").getMaps().stream().map(LlmConfiguration::of).toList();
	}

	public int getDiffSizeLimit() {
		return 100_000;
	}

	public int getDiffContextLines() {
		return 3;
	}

	public int getTimeout() {
		return 120;
	}
}
