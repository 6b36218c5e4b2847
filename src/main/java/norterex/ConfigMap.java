/*
 * Reads the JSON settings file once and hands out views on its nested objects. Each view shares
 * the file path and the root object, so a change at any depth rewrites the whole file from the
 * root. Typed getters fall back to the default when a key is missing or holds an object or array.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of the settings file (a JSON object); every change saves the whole file. */
public final class ConfigMap {
	final JsonObject json;
	final @Nullable Path file;
	/**
	 * The top object of the file; save serialises this rather than json, so a write through a
	 * nested map stores the whole document.
	 */
	private final JsonObject root;

	ConfigMap(JsonObject json, @Nullable Path file, JsonObject root) {
		this.json = json;
		this.file = file;
		this.root = root;
	}

	/** The settings file, or an empty one that is created on the first change. */
	public static @NotNull ConfigMap load(@NotNull Path file) {
		try {
			// A missing file yields an empty object; content that is not a JSON object makes
			// getAsJsonObject throw.
			final JsonObject json = Files.exists(file)
					? JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject()
					: new JsonObject();
			return new ConfigMap(json, file, json);
		}
		catch (IOException e) {
			// I/O failures surface unchecked, so callers declare no IOException.
			throw new UncheckedIOException(e);
		}
	}

	/** The settings of {@code -Dnorterex.settings=DIR} (default {@code ~/.norterex}). */
	public static @NotNull ConfigMap load() {
		// The property replaces the whole directory; the file name is always settings.json.
		final String dir = System.getProperty("norterex.settings", System.getProperty("user.home") + "/.norterex");
		return load(Path.of(dir, "settings.json"));
	}

	public @Nullable String get(@NotNull String key, @Nullable String def) {
		final JsonElement value = json.get(key);
		// Gson converts other primitives, e.g. a stored number 5 reads as "5".
		return value != null && value.isJsonPrimitive() ? value.getAsString() : def;
	}

	public boolean get(@NotNull String key, boolean def) {
		final JsonElement value = json.get(key);
		return value != null && value.isJsonPrimitive() ? value.getAsBoolean() : def;
	}

	public int get(@NotNull String key, int def) {
		final JsonElement value = json.get(key);
		// A string value that is not a number makes getAsInt throw NumberFormatException.
		return value != null && value.isJsonPrimitive() ? value.getAsInt() : def;
	}

	/** The raw JSON value, null if absent. */
	public @Nullable Object find(@NotNull String key) {
		return json.get(key);
	}

	/** The list of maps under the key, created if absent. */
	public @NotNull ConfigSection getSection(@NotNull String key) {
		// A value of another kind is replaced in memory only; the file changes on the next write.
		if (!(json.get(key) instanceof JsonArray)) {
			json.add(key, new JsonArray());
		}
		return new ConfigSection(json.getAsJsonArray(key), this);
	}

	/** The map under the key, created if absent. */
	public @NotNull ConfigMap getMap(@NotNull String key) {
		if (!(json.get(key) instanceof JsonObject)) {
			json.add(key, new JsonObject());
		}
		return child(json.getAsJsonObject(key));
	}

	public void put(@NotNull String key, @Nullable String value) {
		set(key, value == null ? null : new JsonPrimitive(value));
	}

	public void put(@NotNull String key, boolean value) {
		set(key, new JsonPrimitive(value));
	}

	public void put(@NotNull String key, int value) {
		set(key, new JsonPrimitive(value));
	}

	public void remove(@NotNull String key) {
		set(key, null);
	}

	ConfigMap child(JsonObject object) {
		return new ConfigMap(object, file, root);
	}

	private void set(String key, @Nullable JsonElement value) {
		if (value == null) {
			json.remove(key);
		}
		else {
			json.add(key, value);
		}
		// Every put and remove saves at once, even when the value is unchanged.
		save();
	}

	void save() {
		// A map without a file keeps its changes in memory only.
		if (file == null) {
			return;
		}
		try {
			// Missing parent directories are created before each write.
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
