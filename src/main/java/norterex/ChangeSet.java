package norterex;

import org.jetbrains.annotations.NotNull;

/** The changes shown in the changes view, with the selected file. */
public final class ChangeSet extends SourceHolder {
	private final Location location;

	public ChangeSet(@NotNull Source source, @NotNull Location location) {
		super(source);
		this.location = location;
	}

	public @NotNull Location getLocation() {
		return location;
	}
}
