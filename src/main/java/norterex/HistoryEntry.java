/*
 * Holds one row of the history list. A row is a branch or tag ref, a local branch paired with its
 * pull request ref, or a pull request entry, plus optional marker, annotation and tag data. The
 * three factories pick which of these is set, and the private constructor checks them and computes
 * sortKey. toString and sortKeyOf both look at the commit first, then the pair, then the branch
 * ref, so they pick the same source for an entry. HistoryPanel uses sortKey to find an entry again
 * after it rebuilds the list.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class HistoryEntry {
	public final SpecialRefBase item;
	public final BranchPair pair;
	@org.jetbrains.annotations.Nullable
	public final ChangeStat marker;
	public final PullRequestEntry commit;
	@org.jetbrains.annotations.Nullable public final AnnotationInfo annotation;
	@org.jetbrains.annotations.Nullable public final TagInfo tag;
	/**
	 * Set once from sortKeyOf: the pull request entry's id, the pair's pull request ref, or the
	 * branch ref's ref.
	 */
	final Object sortKey;


	public static HistoryEntry ofBranch(
			@NotNull SpecialRefBase branchRef,
			@org.jetbrains.annotations.Nullable ChangeStat marker,
			@org.jetbrains.annotations.Nullable AnnotationInfo annotation,
			@org.jetbrains.annotations.Nullable TagInfo tag) {
		return new HistoryEntry(branchRef, null, marker, null, annotation, tag);
	}


	public static HistoryEntry ofCommit(
			@NotNull PullRequestEntry commit,
			@org.jetbrains.annotations.Nullable AnnotationInfo annotation) {
		// Only the annotation is kept, and marker and tag stay null for these entries.
		return new HistoryEntry(null, null, null, commit, annotation, null);
	}


	public static HistoryEntry ofPair(
			@NotNull BranchPair pair) {
		return new HistoryEntry(null, pair, null, null, null, null);
	}


	private HistoryEntry(
			@org.jetbrains.annotations.Nullable SpecialRefBase branchRef,
			@org.jetbrains.annotations.Nullable BranchPair pair,
			@org.jetbrains.annotations.Nullable ChangeStat marker,
			@org.jetbrains.annotations.Nullable PullRequestEntry commit,
			@org.jetbrains.annotations.Nullable AnnotationInfo annotation,
			@org.jetbrains.annotations.Nullable TagInfo tag) {
		// One of branch ref, pair and commit is expected to be set
		Assertions.assertTrue(!(branchRef == null ^ pair == null ^ commit == null));

		this.item = branchRef;
		this.pair = pair;
		this.marker = marker;
		this.commit = commit;
		this.annotation = annotation;
		this.tag = tag;
		this.sortKey = sortKeyOf(branchRef, pair, commit);
	}


	@Override
	public String toString() {
		if (commit != null) {
			return commit.toString();
		} else if (pair != null) {
			// A pair is shown by its pull request ref, not by its local branch.
			return pair.pullRequest.toString();
		} else {
			return item.toString();
		}
	}


	@NotNull
	private static Object sortKeyOf(
			@org.jetbrains.annotations.Nullable SpecialRefBase branchRef,
			@org.jetbrains.annotations.Nullable BranchPair pair,
			@org.jetbrains.annotations.Nullable PullRequestEntry commit) {
		if (commit != null) {
			return commit.getId();
		} else if (pair != null) {
			return pair.pullRequest.getRef();
		} else {
			// Reached only when both commit and pair are null, and notNull then guards the branch
			// ref.
			return Assertions.notNull(branchRef)
					.getRef();
		}
	}
}
