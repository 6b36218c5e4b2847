/*
 * Maps each highlight key to where it was found (view line, line, length), alongside the list of
 * keys it was built with.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** The highlights of one view, for the keys the model keeps. */
public class Highlights {
	final List<HighlightKey> lines;
	private final Map<HighlightKey, HighlightInfo> infos = new HashMap<>();

	public Highlights(List<HighlightKey> lines) {
		this.lines = lines;
	}

	@Nullable
	public HighlightInfo get(HighlightKey key) {
		// Returns null for a key that has never been put.
		return infos.get(key);
	}

	public void put(HighlightKey key, int viewLine, int line, int length) {
		// A second put for the same key replaces the first.
		infos.put(key, new HighlightInfo(viewLine, line, length));
	}
}
