package norterex;

/** A boolean set in one thread and read in another. */
public final class Flag {
	private volatile boolean set;

	public void set(boolean value) {
		set = value;
	}

	public boolean isSet() {
		return set;
	}
}
