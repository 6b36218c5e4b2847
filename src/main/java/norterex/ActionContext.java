package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The state a window's actions work on; the window updates it when its selection changes. */
public final class ActionContext {
	final Registry actionRegistry = new Registry();
	final Mode mode = new Mode();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	private @Nullable UpdateState updateState;
	private @Nullable MenuState menuState;
	private @Nullable Object target;

	public void addChangeListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	/** Sets the window's current state (target: the repository the window shows) and tells the listeners. */
	public void update(@Nullable UpdateState updateState, @Nullable MenuState menuState, @Nullable Object target) {
		this.updateState = updateState;
		this.menuState = menuState;
		this.target = target;
		listeners.forEach(Runnable::run);
	}

	public @Nullable UpdateState getUpdateState() {
		return updateState;
	}

	public @Nullable MenuState getMenuState() {
		return menuState;
	}

	public @Nullable Object getTarget() {
		return target;
	}

	/** The window's actions by {@link com.syntevo.norterex.Actions} id. */
	static final class Registry extends HashMap<String, Action> {
		@Nullable Action find(@NotNull String id) {
			return get(id);
		}
	}

	/** Alternative mode: a modifier key was held when the user dispatched. */
	static final class Mode {
		boolean alternative;

		boolean isAlternative() {
			return alternative;
		}
	}
}
