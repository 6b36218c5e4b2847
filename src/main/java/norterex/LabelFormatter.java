package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The annotations after the history rows' labels. */
public final class LabelFormatter {
	/** A branch's upstream, with the ahead/behind counts as tooltip. */
	public @Nullable AnnotationInfo getRefAnnotation(@NotNull SpecialRefBase ref) {
		if (!(ref instanceof ChangeNode node) || node.getLocalBranch() == null) {
			return null;
		}
		final String upstream = node.getLocalBranch().getShortName();
		final String sync = node.getAheadCount() == 0 && node.getBehindCount() == 0 ? "in sync with "
				: node.getAheadCount() + " ahead of, " + node.getBehindCount() + " behind ";
		return new AnnotationInfo(upstream, sync + upstream);
	}

	/** "#id title", with the direction and review status as tooltip. */
	public @Nullable AnnotationInfo getPullRequestAnnotation(@NotNull PullRequestEntry pr) {
		final ReviewStatus status = pr.getReviewStatus();
		return new AnnotationInfo("#" + pr.getId() + " " + pr.getTitle(),
				pr.getDirection() + (status != null ? ", review " + status : ""));
	}
}
