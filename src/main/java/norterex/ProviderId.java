package norterex;

import org.jetbrains.annotations.NotNull;

/** Identifies a hosting provider (GitHub, GitLab), whatever site it runs on. */
public record ProviderId(@NotNull ProviderType type) implements Comparable<ProviderId> {
	public @NotNull String getDisplayName() {
		return type == ProviderType.github ? "GitHub" : "GitLab";
	}

	@Override
	public int compareTo(@NotNull ProviderId o) {
		return type.compareTo(o.type);
	}
}
