/*
 * Immutable record of one listed pull request: its Change, direction, author, repository, the
 * optional source, branch and target refs, a draft flag and a review status. Id, title and name
 * are read through the Change on each call, and toString uses its label. The constructor checks
 * nothing; the null annotations are only declarations.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PullRequestEntry {
    @NotNull
    private final Direction direction;
    @NotNull
    private final Change pullRequest;
    @NotNull
    private final RefTransition author;
    @NotNull
    private final ProviderType repository;
    @Nullable
    private final SpecialRefBase sourceRef;
    @Nullable
    private final ChangeRecord branch;
    @Nullable
    private final ChangeStat ref;
    private final boolean draft;
    private final ReviewStatus reviewStatus;

    public PullRequestEntry(@NotNull Direction direction, @NotNull Change pullRequest, @NotNull RefTransition author, @NotNull ProviderType repository,
                            @Nullable SpecialRefBase sourceRef, @Nullable ChangeRecord branch, @Nullable ChangeStat ref, boolean draft, @Nullable ReviewStatus reviewStatus) {

        this.direction = direction;
        this.pullRequest = pullRequest;
        this.author = author;
        this.repository = repository;
        this.sourceRef = sourceRef;
        this.branch = branch;
        this.ref = ref;
        this.draft = draft;
        this.reviewStatus = reviewStatus;
    }

    @Override
    public String toString() {
        return pullRequest.label().toString();
    }

    @NotNull
    public Direction getDirection() {
        return direction;
    }

    @NotNull
    public Change getPullRequest() {
        return pullRequest;
    }

    public long getId() {
        return pullRequest.id();
    }

    public String getTitle() {
        return pullRequest.title();
    }

    @NotNull
    public RefTransition getAuthor() {
        return author;
    }

    @NotNull
    public String getName() {
        // Fails the assertion if the Change carries no name, although the field itself is never
        // null.
        return Assertions.notNull(pullRequest.name());
    }

    @NotNull
    public ProviderType getRepository() {
        return repository;
    }

    @Nullable
    public SpecialRefBase getSourceRef() {
        return sourceRef;
    }

    @Nullable
    public ChangeRecord getBranch() {
        return branch;
    }

    @Nullable
    public ChangeStat getTargetRef() {
        // Exposes the field named ref.
        return ref;
    }

    @Nullable
    public ReviewStatus getReviewStatus() {
        return reviewStatus;
    }
}
