package norterex;

/** A broken invariant of a diff model. */
public class DiffException extends RuntimeException {
	public DiffException(String message) {
		super(message);
	}

	public DiffException(String message, String details) {
		super(message + details);
	}

	public DiffException(String message, Throwable cause) {
		super(message, cause);
	}
}
