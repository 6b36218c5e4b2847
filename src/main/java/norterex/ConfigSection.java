/*
 * Wraps a JSON array of the settings tree and hands out its objects as ConfigMaps that share the
 * owner's file and root.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;

/** A list of maps in the settings file. */
public final class ConfigSection {
	private final JsonArray json;
	private final ConfigMap owner;

	ConfigSection(JsonArray json, ConfigMap owner) {
		this.json = json;
		this.owner = owner;
	}

	/** A new map appended to this list. */
	public @NotNull ConfigMap getMap() {
		// Appending saves at once, so the empty object is written before any key is put.
		final JsonObject object = new JsonObject();
		json.add(object);
		owner.save();
		return owner.child(object);
	}

	public @NotNull List<ConfigMap> getMaps() {
		final List<ConfigMap> maps = new ArrayList<>();
		// Elements that are not objects are skipped.
		for (JsonElement element : json) {
			if (element.isJsonObject()) {
				maps.add(owner.child(element.getAsJsonObject()));
			}
		}
		return maps;
	}

	public void remove(@NotNull ConfigMap map) {
		// JsonArray removes the first element equal in content, not necessarily the same object.
		json.remove(map.json);
		owner.save();
	}
}
