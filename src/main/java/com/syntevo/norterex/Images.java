/*
 * Caches 16×16 SWT images on the default display by name in a static map, creating each one on its
 * first request.
 */
package com.syntevo.norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The program's images; the art is missing, so each is a blank placeholder. */
public final class Images {
	private static final Map<String, Image> images = new HashMap<>();

	private Images() {
	}

	public static @NotNull Image getMultipleImage() {
		return get("multiple");
	}

	public static @NotNull Image getEmptyImage() {
		return get("empty");
	}

	public static @NotNull Image getInfoImage() {
		return get("info");
	}

	public static synchronized @NotNull Image get(@NotNull String name) {
		// Under the class lock, a missing or disposed entry is replaced with a new image, so a
		// disposed image is never returned.
		return images.compute(name, (n, image) -> image == null || image.isDisposed() ? new Image(Display.getDefault(), 16, 16) : image);
	}
}
