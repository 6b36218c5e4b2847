package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting server answered with an HTTP error status. */
public class HttpException extends Exception {
	private final int statusCode;

	public HttpException(int statusCode, @NotNull String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
