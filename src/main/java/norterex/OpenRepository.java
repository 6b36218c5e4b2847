package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/** A window showing a repository. */
public interface OpenRepository {
	/** The repository's folder, null if none is open. */
	@Nullable Path getLocation();

	@Nullable Repository getRepository();
}
