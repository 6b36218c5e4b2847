package norterex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class DateFormats {
	/** A strict format in the local time zone, as git reads dates without a zone. */
	public static DateFormat configure(SimpleDateFormat format) {
		format.setLenient(false);
		return format;
	}
}
