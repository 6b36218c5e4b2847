package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A repository in the Repositories tree: name, folder and favorite flag. */
public final class RepositoryItem extends NamedConfigNode {
	RepositoryItem(@NotNull ConfigMap properties) {
		super(properties.get("name", Path.of(properties.get("path", "")).getFileName().toString()), properties);
	}

	public @NotNull Path getPath() {
		return Path.of(properties.get("path", "")).toAbsolutePath();
	}

	public boolean isFavorite() {
		return properties.get("favorite", false);
	}

	/** A window shows it. */
	public boolean isOpen() {
		return RepositoryModel.isOpen(getPath());
	}

	/** The repository of the window that shows it. */
	public @NotNull Repository getRepository() {
		return Assertions.notNull(RepositoryModel.findRepository(getPath()));
	}

	@Override
	public String toString() {
		return getName();
	}
}
