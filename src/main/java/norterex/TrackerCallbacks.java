package norterex;

/** Tells long work whether it should stop, e.g. because the program shuts down. */
public interface TrackerCallbacks {
	/**
	 * True asks the running work to stop; the work reads it.
	 */
	boolean isRefreshRequested();

	void setRefreshRequested(boolean refreshRequested);
}
