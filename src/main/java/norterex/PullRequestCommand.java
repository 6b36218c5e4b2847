package norterex;

import org.jetbrains.annotations.NotNull;

/** A command on a pull (merge) request: its name, the request's type name and description. */
public record PullRequestCommand(@NotNull String getName, @NotNull String getTypeName, @NotNull String getTypeDescription) {
	public static @NotNull PullRequestCommand reject(@NotNull ProviderKind kind) {
		final String type = kind == Kinds.GITHUB ? "Pull Request" : "Merge Request";
		return new PullRequestCommand("Reject", type, type.toLowerCase());
	}
}
