package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The colors of the labels. */
public interface Palette {
	@Nullable Color resolveColor(@NotNull Layout layout, @NotNull ColorRole role, int variant);

	@Nullable Color resolveBorderColor(@NotNull ColorRole role, @Nullable ColorRole valueRole);

	@NotNull Color outlineColor();

	/** The text color on a border-colored fill. */
	@NotNull Color contrastColor();
}
