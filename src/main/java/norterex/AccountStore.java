package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hosting accounts assigned to a repository's remotes; git's own credential helpers serve the others. */
public final class AccountStore {
	public static @NotNull AccountStore load(@NotNull Path repository, @NotNull IdentResolver resolver) throws ConfigException, AccountException {
		return new AccountStore();
	}

	/** The program keeps no git credentials of its own: none. */
	public @Nullable Account find(@NotNull Remote remote) {
		return null;
	}
}
