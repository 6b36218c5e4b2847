package norterex;

/** A failed hosting API call (or missing access token) where no checked exception may pass. */
public class RuntimeApiException extends RuntimeException {
	public RuntimeApiException() {
		super("No access token configured");
	}

	public RuntimeApiException(ApiException e) {
		super(e.getMessage(), e);
	}
}
