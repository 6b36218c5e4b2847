package norterex;

import org.jetbrains.annotations.NotNull;

/** A link to a hosting project's web page. */
public final class RepoLink extends WebUrl {
	public RepoLink(@NotNull String url) {
		super(url);
	}

	public @NotNull String getText() {
		// The text is the address exactly as it was given.
		return url;
	}
}
