package norterex;

/** An error answer of a hosting site's REST API: its HTTP status and message. */
public class ApiException extends HttpException {
	public ApiException(int statusCode, String message) {
		super(statusCode, message);
	}
}
