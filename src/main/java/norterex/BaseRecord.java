package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The local side of a provider state: the repository link, its configuration and the local change records. */
public class BaseRecord {
	/**
	 * The id also serves as the record's time: getId and getTime return the same value.
	 */
	private final long id;
	final @Nullable WebUrl ref;
	private final @Nullable GitHubConfig context;
	private final Map changes;

	BaseRecord(long id, @Nullable WebUrl ref, @Nullable GitHubConfig context, @NotNull Map changes) {
		this.id = id;
		this.ref = ref;
		this.context = context;
		this.changes = changes;
	}

	public long getId() {
		return id;
	}

	public long getTime() {
		return id;
	}

	public @Nullable WebUrl getRef() {
		return ref;
	}

	public @Nullable GitHubConfig getContext() {
		return context;
	}

	public @NotNull Map getChanges() {
		return changes;
	}
}
