package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Opens the local repository an item key names (its folder). */
public interface PlatformFactory {
	PlatformFactory DEFAULT = key -> new Platform(Repository.open((Path) key.getValue()));

	@NotNull Platform createClientEnvironment(@NotNull ItemKey key) throws GitHubException;
}
