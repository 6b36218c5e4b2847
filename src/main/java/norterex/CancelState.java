package norterex;

/** Whether work was cancelled. */
public interface CancelState {
	CancelState NONE = () -> false;

	boolean isCancelled();
}
