package norterex;

/** The window's settings, from which dialogs take their saved values. */
public record UiContext(ConfigMap settings) {
}
