package norterex;

import org.jetbrains.annotations.NotNull;

/** Where an action was invoked: the window and how to run commands there. */
public record MenuState(@NotNull RunContext getRunContext, @NotNull WindowContext getWindowContext) {
}
