package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a remote command goes. */
public record RemoteTarget(@NotNull String url) {
	public static @NotNull RemoteTarget fromUrl(@NotNull WebUrl url) {
		return new RemoteTarget(url.toString());
	}

	/** Null for a remote without a URL. */
	public static @Nullable RemoteTarget fromRemote(@NotNull Remote remote) {
		// An empty or whitespace-only URL also gives null.
		return remote.getUrl().isBlank() ? null : new RemoteTarget(remote.getUrl());
	}
}
