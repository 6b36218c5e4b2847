/*
 * Wraps an opened repository for hosting work. refs() builds a new RefLookup on every call, and
 * getConfig returns this same object. getUserIdentity reads user.name and user.email by running
 * git config in the repository's folder. close does nothing.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A local repository as hosting work uses it: its refs and the user's git identity. */
public final class Platform implements AutoCloseable {
	final Repository repository;

	public Platform(@NotNull Repository repository) {
		this.repository = repository;
	}

	public @NotNull RefLookup refs() throws GitHubException {
		return RefLookup.of(repository);
	}

	public @NotNull Platform getConfig() {
		return this;
	}

	public @NotNull UserIdentity getUserIdentity() throws GitHubException {
		return new UserIdentity(value("user.name"), value("user.email"));
	}

	private @Nullable String value(String key) throws GitHubException {
		final List<String> lines = GitEnvironment.DEFAULT.run(repository.getPath(), 1, "config", key);
		// An empty output or a blank first line yields null, so an unset key leaves that part of
		// the identity null.
		return lines.isEmpty() || lines.getFirst().isBlank() ? null : lines.getFirst();
	}

	@Override
	public void close() {
	}
}
