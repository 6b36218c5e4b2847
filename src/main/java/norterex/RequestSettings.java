package norterex;

/** Settings of the requests a hosting operation sends; DEFAULT uses the preferences. */
public final class RequestSettings {
	public static final RequestSettings DEFAULT = new RequestSettings();
}
