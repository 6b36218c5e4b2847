package norterex;

/** An error answer of a hosting site's REST API. */
public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}
}
