package norterex;

import org.jetbrains.annotations.NotNull;

/** The per-repository store of run data: the repository the runs are read for. */
public record TokenStore(@NotNull RepositoryInfo info) {
	public static @NotNull TokenStore create(@NotNull RepositoryInfo info) {
		return new TokenStore(info);
	}
}
