package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A repository's git directory and configuration. */
public interface GitRepository {
	@NotNull Path getDirectory();

	@NotNull IdentResolver getIdentResolver();

	@NotNull GitConfig getConfig();
}
