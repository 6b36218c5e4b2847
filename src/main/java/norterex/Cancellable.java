package norterex;

/** Work that can be cancelled. */
public interface Cancellable {
	void cancel();
}
