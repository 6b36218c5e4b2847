package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A web address on a hosting site (a project, or a page below it). */
public class GitRef2 {
	final String url;

	public GitRef2(@NotNull String url) {
		this.url = url;
	}

	public static @NotNull GitRef2 parse(@NotNull String url) {
		return new GitRef2(url);
	}

	public static @NotNull GitRef2 of(@NotNull GitRef2 base, @NotNull ObjectType type) {
		return resolve(base, type.getPathString());
	}

	public static @NotNull GitRef2 resolve(@NotNull GitRef2 base, @NotNull String path) {
		return new GitRef2(path.isEmpty() ? base.url : base.url + "/" + path);
	}

	/** The address as a path below the site root of the base; null when on another site. */
	public static @Nullable ResolvedLocation resolve(@NotNull GitRef2 base, @NotNull GitRef2 address) {
		final URI site = URI.create(base.url);
		final URI uri = URI.create(address.url);
		return java.util.Objects.equals(site.getAuthority(), uri.getAuthority()) ? new ResolvedLocation(base, uri.getPath().replaceFirst("^/", "")) : null;
	}

	public @NotNull String toUrl(boolean encoded) {
		return url;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GitRef2 r && url.equals(r.url);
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
