/*
 * Turns git config key/value lines into remote URLs, mirror flags and each branch's upstream
 * remote and merge ref. Lookups then answer by remote name, wrapping a remote as an Account with
 * its mirror flag, or by local branch, giving tracking info only when both remote and merge are
 * set.
 */
package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The remotes (origin first) and the branches' upstreams of the repository's config. */
public final class RemoteConfig {
	/**
	 * Puts origin before every other name and sorts the rest alphabetically, so getRemotes lists
	 * origin first.
	 */
	private final Map<String, Remote> remotes = new TreeMap<>((a, b) -> a.equals(b) ? 0 : a.equals("origin") ? -1 : b.equals("origin") ? 1 : a.compareTo(b));
	private final Set<String> mirrors = new HashSet<>();
	private final Map<String, String> branchRemotes = new HashMap<>();
	private final Map<String, String> branchMerges = new HashMap<>();

	/** Reads the lines of {@code git config --get-regexp ^(remote|branch)\\.}: key and value. */
	static RemoteConfig parse(@NotNull List<String> lines) {
		final RemoteConfig config = new RemoteConfig();
		for (String line : lines) {
			// A line without a space yields an empty value.
			final String key = line.contains(" ") ? line.substring(0, line.indexOf(' ')) : line;
			final String value = line.substring(key.length()).strip();
			// Keys with a single dot, such as core.bare, have no name part and are skipped.
			if (key.indexOf('.') == key.lastIndexOf('.')) continue;
			// The name is everything between the first and last dot, so "remote.my.fork.url" gives
			// "my.fork".
			final String name = key.substring(key.indexOf('.') + 1, key.lastIndexOf('.'));
			// Only the last segment is lowercased, e.g. "remote.origin.URL" matches "remote.url".
			switch (key.substring(0, key.indexOf('.')) + key.substring(key.lastIndexOf('.')).toLowerCase()) {
				// putIfAbsent keeps the first URL of a remote that lists several.
				case "remote.url" -> config.remotes.putIfAbsent(name, new Remote(name, value));
				case "remote.mirror" -> {
					// A bare key with an empty value counts as true, as in git.
					if (value.isEmpty() || value.matches("(?i)true|yes|on|1")) config.mirrors.add(name);
				}
				case "branch.remote" -> config.branchRemotes.put(name, value);
				case "branch.merge" -> config.branchMerges.put(name, value);
				default -> {
				}
			}
		}
		return config;
	}

	public Collection<Remote> getRemotes() {
		return remotes.values();
	}

	/** The remote as an account, which tells whether it is a mirror. */
	public @Nullable Account getRemote(@NotNull ObjectId name) {
		final Remote remote = remotes.get(name.name());
		return remote == null ? null : new Account(remote.getName(), new WebUrl(remote.getUrl()), isMirror(remote.getName()));
	}

	boolean isMirror(String remote) {
		return mirrors.contains(remote);
	}

	public @Nullable TrackingInfo getTrackingInfo(@NotNull GitRef ref) {
		final String remote = branchRemotes.get(ref.getShortName());
		final String merge = branchMerges.get(ref.getShortName());
		return ref.isLocalBranch() && remote != null && merge != null ? new TrackingInfo(remote, merge) : null;
	}
}
