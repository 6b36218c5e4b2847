package norterex;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The saved values of dialogs and tables: a map of the settings. */
public final class DialogContext {
	final ConfigMap map;

	public DialogContext(@NotNull ConfigMap map) {
		this.map = map;
	}

	public DialogContext getTableSettings() {
		return new DialogContext(map.getMap("tables"));
	}

	public ConfigMap getSizeSettings() {
		return map.getMap("dialogs");
	}

	public SettingKey getKey(@NotNull String key) {
		return new SettingKey(map.getMap(key));
	}

	/** Restores the value saved under the key and saves it when the control goes. */
	void bind(String key, Control control, Supplier<Object> get, Consumer<String> set) {
		final String value = map.get(key, (String) null);
		if (value != null) set.accept(value);
		control.addDisposeListener(e -> map.put(key, String.valueOf(get.get())));
	}
}
