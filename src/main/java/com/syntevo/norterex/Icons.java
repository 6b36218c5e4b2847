/*
 * Wraps the cached images from Images in a new IconImage on each call.
 */
package com.syntevo.norterex;

import norterex.IconImage;
import org.jetbrains.annotations.NotNull;

/** Toolbar icons over the placeholder images. */
public final class Icons {
	private Icons() {
	}

	public static @NotNull IconImage getEmptyIcon() {
		return new IconImage(Images.getEmptyImage());
	}

	public static @NotNull IconImage getMultipleIcon() {
		return new IconImage(Images.getMultipleImage());
	}
}
