package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A project on a hosting site: host and path (owner/repo). */
public class ProjectId {
	private final String host;
	private final String path;
	private final String remote;

	public ProjectId(@NotNull String host, @NotNull String path) {
		this(host, path, "");
	}

	/** With the name of the git remote it was found through (not part of equality). */
	public ProjectId(@NotNull String host, @NotNull String path, @NotNull String remote) {
		this.host = host;
		this.path = path;
		this.remote = remote;
	}

	public @NotNull String getRemote() {
		return remote;
	}

	public @NotNull String getHost() {
		return host;
	}

	public @NotNull String getPath() {
		return path;
	}

	public @NotNull String getName() {
		return path;
	}

	public @NotNull String id() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProjectId p && host.equals(p.host) && path.equals(p.path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(host, path);
	}

	@Override
	public String toString() {
		return host + "/" + path;
	}
}
