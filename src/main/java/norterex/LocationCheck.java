/*
 * Tells whether a path still names an existing directory; a null path counts as invalid.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class LocationCheck {
	private LocationCheck() {
	}

	/** The folder still exists. */
	public static boolean isValid(@Nullable Path location) {
		// Files.isDirectory gives false for a missing path instead of throwing.
		return location != null && Files.isDirectory(location);
	}
}
