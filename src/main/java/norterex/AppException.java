package norterex;

/** An unchecked failure that should not happen. */
public class AppException extends RuntimeException {
	public AppException() {
	}

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
