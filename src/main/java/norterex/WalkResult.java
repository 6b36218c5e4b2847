/*
 * Holds the loaded and processed counts of a walk; they do not change after construction.
 */
package norterex;

public class WalkResult {
	private final long loaded;
	private final long processed;

	WalkResult(long loaded, long processed) {
		this.loaded = loaded;
		this.processed = processed;
	}

	public long getLoadedCount() {
		return loaded;
	}

	public long getProcessedCount() {
		return processed;
	}
}
