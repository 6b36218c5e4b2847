/*
 * Base for actions that read the window state again from the context whenever it matters: on each
 * context change, when asked whether they are visible, and before running. update refreshes the
 * label, visibility and enablement. execute calls perform only when both states are present and
 * the action is still enabled after that refresh. Subclasses narrow enablement by listing views or
 * by overriding isEnabled.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action on the focused window's state; label, visibility and enablement follow the action context. */
public abstract class ViewContextAction extends Action {
	protected final @NotNull ActionContext context;
	private final Set<ViewKind> views;
	private boolean visible;

	protected ViewContextAction(@NotNull ActionContext context, @NotNull ViewKind... views) {
		this.context = context;
		this.views = Set.of(views);
		// Registering here means every later context change updates this action.
		context.addChangeListener(this::update);
	}

	/** Enabled in the listed views, or in any view if none is listed. */
	protected boolean isEnabled(@NotNull UpdateState updateState, @NotNull MenuState menuState) {
		return views.isEmpty() || views.contains(updateState.getView());
	}

	protected boolean isVisible(@NotNull UpdateState updateState, @Nullable MenuState menuState) {
		return true;
	}

	protected void updateLabel(@Nullable UpdateState updateState, @Nullable MenuState menuState) {
	}

	protected void setLabel(@NotNull String label) {
		setText(label);
	}

	protected abstract void perform(@NotNull UpdateState updateState, @NotNull MenuState menuState);

	final void update() {
		final UpdateState state = context.getUpdateState();
		final MenuState menu = context.getMenuState();
		updateLabel(state, menu);
		// Visibility needs only an update state; enablement also needs a menu state.
		visible = state != null && isVisible(state, menu);
		setEnabled(state != null && menu != null && isEnabled(state, menu));
	}

	@Override
	boolean isVisible() {
		update();
		return visible;
	}

	@Override
	protected void execute() {
		// Refreshing first keeps a stale enabled flag from running perform in a state the action
		// no longer applies to.
		update();
		final UpdateState state = context.getUpdateState();
		final MenuState menu = context.getMenuState();
		if (state != null && menu != null && isEnabled()) {
			perform(state, menu);
		}
	}
}
