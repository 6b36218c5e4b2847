package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A web address on a hosting site (a project, or a page below it). */
public class WebUrl {
	final String url;

	public WebUrl(@NotNull String url) {
		this.url = url;
	}

	public static @NotNull WebUrl parse(@NotNull String url) {
		return new WebUrl(url);
	}

	public static @NotNull WebUrl of(@NotNull WebUrl base, @NotNull ObjectType type) {
		return resolve(base, type.getPathString());
	}

	public static @NotNull WebUrl resolve(@NotNull WebUrl base, @NotNull String path) {
		return new WebUrl(path.isEmpty() ? base.url : base.url + "/" + path);
	}

	/** The address as a path below the site root of the base; null when on another site. */
	public static @Nullable ResolvedLocation resolve(@NotNull WebUrl base, @NotNull WebUrl address) {
		final URI site = URI.create(base.url);
		final URI uri = URI.create(address.url);
		return java.util.Objects.equals(site.getAuthority(), uri.getAuthority()) ? new ResolvedLocation(base, uri.getPath().replaceFirst("^/", "")) : null;
	}

	public @NotNull String toUrl(boolean encoded) {
		return url;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the exact strings, so a trailing slash or a case difference makes two addresses
		// unequal.
		return o instanceof WebUrl r && url.equals(r.url);
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	@Override
	public String toString() {
		return url;
	}
}
