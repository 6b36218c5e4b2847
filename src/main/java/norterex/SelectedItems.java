package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs of the selected history rows. */
public record SelectedItems(@NotNull List<? extends RefBase> refs) {
	public static @NotNull SelectedItems of(@NotNull List<? extends RefBase> refs) {
		return new SelectedItems(List.copyOf(refs));
	}
}
