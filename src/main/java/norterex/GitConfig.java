/*
 * Caches the output of git config --file --list as a map from keys to values and loads it on the
 * first read. resetSection drops a section's keys from the cache and queues the section; save then
 * runs --remove-section for each queued section and clears the queue. Reads use only the cache, so
 * edits made to the file elsewhere show up only after load runs again. All public methods are
 * synchronized on the instance.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's config file, read and written with git config. */
public final class GitConfig {
	private final Path file;
	private final GitEnvironment environment;
	private final Map<String, String> values = new LinkedHashMap<>();
	private final Set<String> removedSections = new LinkedHashSet<>();
	private boolean loaded;

	GitConfig(@NotNull Path file, @NotNull GitEnvironment environment) {
		this.file = file;
		this.environment = environment;
	}

	public synchronized void load() throws ConfigException {
		values.clear();
		removedSections.clear();
		try {
			for (String line : environment.run(file.getParent(), 0, "config", "--file", file.toString(), "--list")) {
				final int split = line.indexOf('=');
				// Splits at the first =, so values may hold = (core.x=a=b gives value a=b), and a
				// line with no = is stored as true.
				values.put(split < 0 ? line : line.substring(0, split), split < 0 ? "true" : line.substring(split + 1));
			}
		}
		catch (GitHubException e) {
			throw new ConfigException(e.getMessage());
		}
		loaded = true;
	}

	public synchronized @Nullable String getString(@NotNull String section, @Nullable String subsection, @NotNull String key) throws ConfigException {
		if (!loaded) {
			load();
		}
		// Section and key are lowercased to match the listing, but the subsection is used as
		// given, so it must match its case in the file.
		return values.get(name(section, subsection) + "." + key.toLowerCase());
	}

	/** The remotes with a URL. */
	public synchronized @NotNull List<Remote> getRemotes() throws ConfigException {
		if (!loaded) {
			load();
		}
		final List<Remote> remotes = new ArrayList<>();
		values.forEach((key, value) -> {
			if (key.startsWith("remote.") && key.endsWith(".url")) {
				// Cuts the 7-character remote. prefix and the 4-character .url suffix, so
				// remote.origin.url gives the name origin.
				remotes.add(new Remote(key.substring(7, key.length() - 4), value));
			}
		});
		return remotes;
	}

	/** Removes the section with all its keys when saved. */
	public synchronized void resetSection(@NotNull String section, @Nullable String subsection) {
		final String name = name(section, subsection);
		if (values.keySet().removeIf(key -> key.startsWith(name + "."))) {
			removedSections.add(name);
		}
	}

	public synchronized void save() throws ConfigSaveException {
		try {
			for (String section : removedSections) {
				environment.run(file.getParent(), 0, "config", "--file", file.toString(), "--remove-section", section);
			}
			// Reached only when every removal succeeded; a failure leaves the whole queue in
			// place.
			removedSections.clear();
		}
		catch (GitHubException e) {
			throw new ConfigSaveException(e.getMessage());
		}
	}

	private static String name(String section, @Nullable String subsection) {
		return section.toLowerCase() + (subsection != null ? "." + subsection : "");
	}
}
