package norterex;

import org.jetbrains.annotations.NotNull;

/** A slash-separated name: a path, a ref name, or the kind of a web page below a project. */
public record ObjectType(@NotNull String name) {
	public static final ObjectType DEFAULT = of("");

	public static @NotNull ObjectType of(@NotNull String name) {
		return new ObjectType(name);
	}

	/** This kind applied to a name, e.g. "commit" named "ID" is "commit/ID". */
	public @NotNull ObjectType named(@NotNull String child) {
		return of(name.isEmpty() ? child : name + "/" + child);
	}

	public @NotNull ObjectType withFallback(@NotNull ObjectType fallback) {
		return name.isEmpty() ? fallback : this;
	}

	public @NotNull String getName() {
		return name;
	}

	public @NotNull String getPathString() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
