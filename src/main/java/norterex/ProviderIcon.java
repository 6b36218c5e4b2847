/*
 * Looks up a provider's images in Images by name and derives the variants by suffix. A name such
 * as "repo" gives "repo.error", "repo.incomplete", "repo.warning" and "repo.multiple". The
 * IconImage getters wrap the matching image, and getNormal and getError reuse the SettingsPanel
 * icon methods.
 */
package norterex;

import com.syntevo.norterex.Images;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** A provider's images, also as icons; the art is missing, so each is a named blank placeholder. */
public class ProviderIcon implements SettingsPanel {
	private final String name;

	public ProviderIcon(@NotNull String name) {
		this.name = name;
	}

	@Override
	public @NotNull Image getIcon() {
		return Images.get(name);
	}

	@Override
	public @NotNull Image getErrorIcon() {
		return Images.get(name + ".error");
	}

	@Override
	public @NotNull Image getIncompleteIcon() {
		return Images.get(name + ".incomplete");
	}

	@Override
	public @NotNull Image getWarningIcon() {
		return Images.get(name + ".warning");
	}

	public @NotNull IconImage getNormal() {
		return new IconImage(getIcon());
	}

	public @NotNull IconImage getError() {
		return new IconImage(getErrorIcon());
	}

	public @NotNull IconImage getMultiple() {
		return new IconImage(Images.get(name + ".multiple"));
	}
}
