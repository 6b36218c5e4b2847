/*
 * A cancellation check; NONE never reports cancellation.
 */
package norterex;

public interface CancelToken {
	CancelToken NONE = () -> false;

	boolean isCancelled();
}
