package norterex;

import org.jetbrains.annotations.Nullable;

/** An action with a drop-down menu; null content means no menu. */
public interface MenuProvider {
	boolean isLazy();

	@Nullable MenuContent createMenu();
}
