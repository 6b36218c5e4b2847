package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An account: a hosting site's user, or a git remote with the URL that carries its credentials. */
public class Account {
	private final String id;
	private final @Nullable WebUrl url;
	private final boolean mirror;

	/**
	 * An account with no URL that is not a mirror.
	 */
	public Account(@NotNull String id) {
		this(id, null, false);
	}

	public Account(@NotNull String id, @Nullable WebUrl url, boolean mirror) {
		this.id = id;
		this.url = url;
		this.mirror = mirror;
	}

	public @NotNull String getId() {
		return id;
	}

	public @Nullable WebUrl getUrl() {
		return url;
	}

	public boolean isMirror() {
		return mirror;
	}

	@Override
	public String toString() {
		// Only the id, so an account shows as its id wherever it is turned into text.
		return id;
	}
}
