/*
 * Pairs a LeftSide, which holds change records by id and a config context, with a RightSide, which
 * holds a branch, a path and change events, and turns those events into PullRequestEntry objects
 * for a graph. collectChanges indexes the graph's nodes and edges by id and decides, for each
 * event, which EntryOption governs it. It then hands the event to createEntry, which picks
 * incoming or outgoing, and to buildEntry, which settles the final direction, the target ref, the
 * stats and the review status. Either side may be null. The pair is never modified; withId returns
 * a new one.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MergeRequestPair extends GraphLink {
    @Nullable
    final LeftSide left;
    @Nullable
    final RightSide right;

    public MergeRequestPair(@Nullable LeftSide left, @Nullable RightSide right) {
        super();
        this.left = left;
        this.right = right;
    }

    @Override
    public String toString() {
        // Example: a left side with id 5 and no right side gives "l5,r?".
        return "l" + (this.left != null ? this.left.getId() : "?") + ",r" + (this.right != null ? this.right.getId() : "?");
    }

    @Override
    @Nullable
    public GitHubConfig getContext() {
        // The context comes only from the left side; without it there is none.
        return this.left != null ? this.left.getContext() : null;
    }

    @Override
    @NotNull
    public List collectChanges(@Nullable GraphData data) {
        if (data == null) {
            return List.of();
        }
        // Collectors.toMap throws IllegalStateException on a duplicate id; the map keys are later
        // compared against GitRef values.
        final Map nodes = data.getNodes().stream().collect(Collectors.toMap(node -> node.getId(), node -> node));
        final Map edges = data.getEdges().stream().collect(Collectors.toMap(edge -> edge.getId(), edge -> edge));
        if (this.right == null) {
            return List.of();
        }
        final BranchName branch = this.right.getBranch();
        final List list = new ArrayList<>();
        for (Iterator iterator = this.right.getItems().iterator(); iterator.hasNext();) {
            final ChangeEvent event = (ChangeEvent) iterator.next();
            Assertions.notNull(event.getChangeId());
            final ProjectId projectId = event.getProject().getProjectId();
            final boolean inTarget = Objects.equals(event.getLeft().getProjectId(), projectId);
            final boolean inSource = Objects.equals(event.getRight().getProjectId(), projectId);
            // Events whose source and target projects both differ from the event's own project
            // produce no entry.
            if (!inTarget && !inSource) {
                continue;
            }
            // The checks run in order (target branches, source branches, the event's own branch,
            // then any target-project event), and the first match decides which option governs the
            // entry.
            if (event.getTargetBranches().contains(branch) && inTarget) {
                list.add(this.createEntry(EntryOption.remoteRefs.isEnabled(), nodes, edges, event, EntryOption.targetBranch.isEnabled(), projectId));
                continue;
            }
            if (event.getSourceBranches().contains(branch) && inTarget) {
                list.add(this.createEntry(EntryOption.remoteRefs.isEnabled(), nodes, edges, event, EntryOption.sourceBranch.isEnabled(), projectId));
                continue;
            }
            // An event whose own branch is the right side's branch, in the source project, goes
            // straight to buildEntry as outgoing on its source ref, with no option consulted.
            if (matchesBranch(branch, event)) {
                if (inSource) {
                    list.add(this.buildEntry(nodes, edges, event, Direction.outgoing, event.getRight().getRef(), projectId));
                    continue;
                }
                Assertions.assertTrue(inTarget);
                list.add(this.createEntry(EntryOption.remoteRefs.isEnabled(), nodes, edges, event, EntryOption.ownBranch.isEnabled(), projectId));
                continue;
            }
            // Source-only events that match none of the branches are skipped.
            if (inTarget) {
                list.add(this.createEntry(EntryOption.remoteRefs.isEnabled(), nodes, edges, event, EntryOption.otherBranch.isEnabled(), projectId));
            }
        }
        return list;
    }

    @Override
    @NotNull
    public MergeRequestPair withId(final long id, @NotNull final Map changes) {
        // The new left side takes the given id and changes but keeps the old left side's ref and
        // context, or nulls when there was no left side; the right side is shared.
        return new MergeRequestPair(new LeftSide(id, (this.left != null) ? this.left.ref : null, (this.left != null) ? this.left.getContext() : null, changes), this.right);
    }

    @Override
    public long getRightId() {
        // Requires a right side; hasRight reports whether one exists.
        return Assertions.notNull(this.right).getId();
    }

    @Override
    public boolean hasRight() {
        return this.right != null;
    }

    @Override
    public boolean hasLeft() {
        return this.left != null;
    }

    @Override
    @NotNull
    public PullRequestRefs createEdge(@Nullable final WebUrl sourceRef, @Nullable final WebUrl targetRef) {
        // Both refs are wrapped with the merge-request head, base and fallback rules.
        return new PullRequestRefs(sourceRef, targetRef, MergeRequestRefRules.headRule, MergeRequestRefRules.baseRule, MergeRequestRefRules.fallbackRule);
    }

    @Override
    public EdgeSet computeFor(@Nullable final WebUrl gitRef, @Nullable final GraphData graphData) {
        return buildEdge(this.left, this.right, gitRef, graphData);
    }

    @Override
    @Nullable
    public WebUrl getLeftEndpoint() {
        return (this.left != null) ? this.left.getRef() : null;
    }

    @NotNull
    private PullRequestEntry createEntry(final boolean checkRemoteRefs, @NotNull final Map nodes, @NotNull final Map edges, @NotNull final ChangeEvent event, final boolean option, @NotNull final ProjectId projectId) {
        Assertions.notNull(this.right);
        final GitRef sourceRef = event.getRight().getRef();
        // Example: with option true, if "feature" is not a node but its ref qualified by the right
        // side's path is in edges and checkRemoteRefs is true, the entry is outgoing on "feature";
        // with option false it is always incoming on the target ref.
        final Direction direction;
        final GitRef ref;
        // Outgoing if the source branch is known locally or, if enabled, as a remote ref
        if (!option || !nodes.containsKey(sourceRef) && (!checkRemoteRefs || !edges.containsKey(GitRef.qualify(this.right.getPath(), sourceRef)))) {
            direction = Direction.incoming;
            ref = event.getLeft().getRef();
        }
        else {
            direction = Direction.outgoing;
            ref = sourceRef;
        }
        return this.buildEntry(nodes, edges, event, direction, ref, projectId);
    }

    @NotNull
    private PullRequestEntry buildEntry(@NotNull final Map nodes, @NotNull final Map edges, @NotNull final ChangeEvent event, final Direction direction, final GitRef ref, @NotNull final ProjectId projectId) {
        Assertions.assertTrue(ref.isValid());
        Assertions.notNull(this.left);
        Assertions.notNull(this.right);
        // The change record is looked up by the event project's id; without one, both the record
        // and the stat are null.
        final long changeId = event.getProject().getId();
        final ChangeRecord changeRecord = (ChangeRecord) this.left.getChanges().get(changeId);
        final ChangeStat changeStat = changeRecord != null ? new ChangeStat(changeRecord.getAdded(), changeRecord.getRemoved()) : null;
        final boolean contains = event.getTargetBranches().contains(this.right.getBranch());
        final ReviewStatus reviewStatus = getReviewStatus(this.right, event);
        final ProjectId targetId = event.getLeft().getProjectId();
        final ProjectId sourceId = event.getRight().getProjectId();
        final boolean targetMatches = targetId.equals(projectId);
        final boolean sourceMatches = Objects.equals(sourceId, projectId);
        Direction entryDirection;
        // Both projects match: the requested direction is kept; only the target matches: incoming;
        // only the source matches: outgoing; neither matches: an AppException naming the three
        // ids.
        if (targetMatches) {
            if (sourceMatches) {
                entryDirection = direction;
            }
            else {
                entryDirection = Direction.incoming;
            }
        }
        else {
            if (!sourceMatches) {
                throw new AppException("repositoryId=" + projectId + ";targetId=" + targetId + ";sourceId=" + sourceId);
            }
            entryDirection = Direction.outgoing;
        }
        GitRef entryRef;
        // Outgoing entries point at the source ref, incoming ones at the target ref.
        if (entryDirection == Direction.outgoing) {
            entryRef = event.getRight().getRef();
        }
        else {
            entryRef = event.getLeft().getRef();
        }
        // A local node is preferred; otherwise the edge keyed by the ref qualified with the right
        // side's path is used, and the target is null if neither exists.
        final LocalRefNode node = (LocalRefNode) nodes.get(entryRef);
        SpecialRefBase target;
        if (node != null) {
            target = node;
        }
        else {
            target = (SpecialRefBase) edges.get(GitRef.qualify(this.right.getPath(), entryRef));
        }
        // The transition always runs from the source branch's commit to the source ref, whatever
        // the direction.
        final CommitId commitId = event.getRight().getBranchRef().unwrap();
        final GitRef sourceRef = event.getRight().getRef();
        return new PullRequestEntry(entryDirection, event, new RefTransition(commitId, sourceRef), this.right.getProviderType(), target, changeRecord, changeStat, contains, reviewStatus);
    }

    @Nullable
    private static ReviewStatus getReviewStatus(@NotNull final RightSide rightSide, final ChangeEvent event) {
        final boolean contains = event.getSourceBranches().contains(rightSide.getBranch());
        final Set flags = event.getFlags();
        ReviewStatus status;
        // Priority: pending beats changes requested, which beats a source-branch match. Example:
        // flags holding both pending and changes_requested give pending.
        if (flags.contains(ReviewFlag.pending)) {
            status = ReviewStatus.pending;
        }
        else if (flags.contains(ReviewFlag.changes_requested)) {
            status = ReviewStatus.requestForChanges;
        }
        else if (contains) {
            status = ReviewStatus.requested;
        }
        else {
            status = null;
        }
        return status;
    }

    private static boolean matchesBranch(final BranchName branch, final ChangeEvent event) {
        // Objects.equals makes a null event branch simply not match.
        return Objects.equals(event.getBranch(), branch);
    }
}
