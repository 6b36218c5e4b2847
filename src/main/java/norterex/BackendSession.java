/*
 * Holds a project's web addresses, the repository and an optional error text. The upstream is not
 * stored: getBranchState works it out from the repository's current base ref on each call.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's hosting project as the window shows it: its web addresses, the current branch's upstream, the last error. */
public final class BackendSession {
	private final HostingUrl refs;
	private final Repository repository;
	private final @Nullable String errorMessage;

	public BackendSession(@NotNull RepoRef project, @NotNull Repository repository, @Nullable String errorMessage) {
		this.refs = HostingUrl.of(project);
		this.repository = repository;
		this.errorMessage = errorMessage;
	}

	public @NotNull HostingUrl getRefs() {
		return refs;
	}

	public @Nullable String getErrorMessage() {
		return errorMessage;
	}

	public @NotNull BranchUpstream getBranchState() {
		final GitRef head = repository.getBaseRef();
		// No base ref gives an empty collection and so no upstream link.
		final Collection<GitRef> upstream = head != null ? Repository.getRelatedRefs(head, repository) : List.of();
		// Of several related refs, only the first in the collection's iteration order is linked.
		return new BranchUpstream(upstream.isEmpty() ? null : new WebUrl(refs.getRefUrl(upstream.iterator().next())));
	}

	public record BranchUpstream(@Nullable WebUrl getRemoteRef) {
	}
}
