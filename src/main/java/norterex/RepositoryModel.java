package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repository open in a window: the git repository, its current branch and its settings; also knows the open windows. */
public final class RepositoryModel {
	private static final List<OpenRepository> openRepositories = new CopyOnWriteArrayList<>();

	private final @NotNull Repository repository;
	private final @NotNull ConfigTree config;
	private volatile @Nullable GitRef currentBranch;

	public RepositoryModel(@NotNull Repository repository, @NotNull ConfigTree config) {
		this.repository = repository;
		this.config = config;
	}

	public @NotNull Repository getRepository() {
		return repository;
	}

	public @NotNull ConfigTree getConfig() {
		return config;
	}

	/** The checked-out branch, null if HEAD is detached or not loaded yet. */
	public @Nullable GitRef getCurrentBranch() {
		return currentBranch;
	}

	void setCurrentBranch(@Nullable GitRef branch) {
		currentBranch = branch;
	}

	/** The open windows. */
	public @NotNull Collection<OpenRepository> getRepositories() {
		return openRepositories;
	}

	static boolean isOpen(@NotNull Path location) {
		return findRepository(location) != null;
	}

	static @Nullable Repository findRepository(@NotNull Path location) {
		return openRepositories.stream().filter(window -> location.equals(window.getLocation())).map(OpenRepository::getRepository)
				.findFirst().orElse(null);
	}

	static void opened(@NotNull OpenRepository window) {
		openRepositories.add(window);
	}

	static void closed(@NotNull OpenRepository window) {
		openRepositories.remove(window);
	}
}
