package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The remote side of a provider state: the projects, the current user and the open pull requests. */
public class BaseRevision {
	private final long id;
	private final ProjectId project;
	private final BranchName branch;
	private final List items;
	private final ProviderType type;

	BaseRevision(long id, @NotNull ProjectId project, @NotNull ProjectId base, @NotNull BranchName branch, @NotNull List items,
	             @NotNull ProviderType type, @NotNull Account account) {
		this.id = id;
		this.project = project;
		this.branch = branch;
		this.items = items;
		this.type = type;
	}

	/**
	 * The id also serves as the time: getId and getTime return the same value.
	 */
	public long getId() {
		return id;
	}

	public long getTime() {
		return id;
	}

	public @NotNull BranchName getBranch() {
		return branch;
	}

	public @NotNull List getItems() {
		return items;
	}

	/** The git remote of the repository's project. */
	public @NotNull String getPath() {
		return project.getRemote();
	}

	public @NotNull ProviderType getProviderType() {
		return type;
	}
}
