package norterex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the history panel shows of a repository: its refs, the hosting provider's pull requests, and how to order and annotate them. */
public final class RepoState {
	private final @Nullable Refs graph;
	private final @NotNull Refs branchesAndTags;
	private final @NotNull ProviderState providerState;
	private final @NotNull LabelFormatter labelFormatter;
	private final @NotNull RefOrder refOrder;
	private final @NotNull Map<GitRef, TagInfo> tags;
	private final @NotNull Map<GitRef, CommitId> commits;

	/** @param graph all refs, null if not loaded; @param branchesAndTags the refs listed */
	public RepoState(@Nullable Refs graph, @NotNull Refs branchesAndTags, @NotNull ProviderState providerState,
			@NotNull LabelFormatter labelFormatter, @NotNull RefOrder refOrder, @NotNull Map<GitRef, TagInfo> tags,
			@NotNull Map<GitRef, CommitId> commits) {
		this.graph = graph;
		this.branchesAndTags = branchesAndTags;
		this.providerState = providerState;
		this.labelFormatter = labelFormatter;
		this.refOrder = refOrder;
		this.tags = tags;
		this.commits = commits;
	}

	public @Nullable Refs getGraph() {
		return graph;
	}

	public @NotNull Refs getBranchesAndTags() {
		return branchesAndTags;
	}

	public @NotNull ProviderState getProviderState() {
		return providerState;
	}

	public @NotNull LabelFormatter getLabelFormatter() {
		return labelFormatter;
	}

	public @NotNull RefOrder getRefOrder() {
		return refOrder;
	}

	public @NotNull RepoState withProviderState(@NotNull ProviderState providerState) {
		return new RepoState(graph, branchesAndTags, providerState, labelFormatter, refOrder, tags, commits);
	}

	/** The message of an annotated tag. */
	public @Nullable TagInfo getTagInfo(@NotNull GitRef tag) {
		return tags.get(tag);
	}

	/** The commit a branch or tag points at. */
	public @Nullable CommitId getCommit(@NotNull GitRef ref) {
		return commits.get(ref);
	}

	/** Refs by name, and the row of HEAD (the current branch, or the detached HEAD). */
	public static final class Refs {
		private final Map<GitRef, SpecialRefBase> refs = new LinkedHashMap<>();
		private final @Nullable SpecialRefBase head;

		public Refs(@NotNull Collection<? extends SpecialRefBase> refs, @Nullable SpecialRefBase head) {
			for (SpecialRefBase ref : refs) {
				this.refs.put(ref.getRef(), ref);
			}
			this.head = head;
		}

		public @Nullable SpecialRefBase findRef(@NotNull GitRef ref) {
			return refs.get(ref);
		}

		public @NotNull Collection<SpecialRefBase> getRefs() {
			return refs.values();
		}

		public @Nullable SpecialRefBase getHead() {
			return head;
		}
	}
}
