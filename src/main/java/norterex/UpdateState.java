package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A snapshot of the focused window: its view, repository, selections and hosting backend. */
public record UpdateState(@NotNull ViewKind getView, @NotNull Repository getRepository, @NotNull GraphSelection getSelection,
		@NotNull RefsPanel getRefsPanel, @NotNull ChangesView getChangesView, @Nullable BackendSession getBackend,
		@NotNull ReviewSelection getReviewSelection, @NotNull RefModel getRefModel) {

	/** Hosting actions apply to a window whose repository has a hosting backend. */
	public static boolean isApplicable(@Nullable UpdateState state) {
		return state != null && state.getBackend != null;
	}

	/** The pull request or change under review. */
	public interface ReviewSelection {
		boolean isActive();

		@Nullable PullRequestEntry getPullRequest();

		@Nullable ChangeStat getChange();
	}

	/** The refs of the repository, as the ref editor works on them. */
	public interface RefModel {
		@NotNull Set<GitRef> createCommitRefs();
	}
}
