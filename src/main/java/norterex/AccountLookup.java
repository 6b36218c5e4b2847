package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The account a remote URL names in its user part (https://user@host/...). */
final class AccountLookup {
	private static final Pattern USER = Pattern.compile("[a-z+]+://([^@/:]+)(?::[^@/]*)?@.*");

	static @Nullable Account find(@Nullable String url) {
		// Null is matched as empty text, which never matches, so null gives null.
		final Matcher matcher = USER.matcher(url != null ? url : "");
		return matcher.matches() ? new Account(matcher.group(1)) : null;
	}
}
