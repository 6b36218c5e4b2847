package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A commit selected in the history. */
public interface SelectedCommit {
	/**
	 * The references of this commit, through whose links a project can be found.
	 */
	@NotNull List<UrlReference> getReferences();
}
