package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The account a repository's git config names: the user of a remote URL, else credential.username. */
final class AccountResolver {
	static @Nullable Account resolve(@NotNull GitConfig config) {
		try {
			for (Remote remote : config.getRemotes()) {
				final Account account = AccountLookup.find(remote.getUrl());
				if (account != null) {
					return account;
				}
			}
			final String user = config.getString("credential", null, "username");
			return user != null ? new Account(user) : null;
		}
		catch (ConfigException e) {
			return null;
		}
	}
}
