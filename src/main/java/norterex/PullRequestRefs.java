package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestRefs {
    @Nullable
    private final GitRef2 headRef;
    @Nullable
    private final GitRef2 baseRef;
    @NotNull
    private final ObjectType headRule;
    @NotNull
    private final ObjectType baseRule;
    @NotNull
    private final ObjectType fallbackRule;

    public PullRequestRefs(@Nullable GitRef2 headRef, @Nullable GitRef2 baseRef, @NotNull ObjectType headRule, @NotNull ObjectType baseRule, @NotNull ObjectType fallbackRule) {
        this.headRef = headRef;
        this.baseRef = baseRef;
        this.headRule = headRule;
        this.baseRule = baseRule;
        this.fallbackRule = fallbackRule;
    }

    @Nullable
    public GitRef2 getHeadRef() {
        return headRef;
    }

    @Nullable
    public GitRef2 getBaseRef() {
        return baseRef;
    }

    public GitRef2 resolveFromBranch(CommitId branch) {
        return GitRef2.of(Assertions.nonNull(baseRef), headRule.named(branch.id()));
    }

    public GitRef2 resolveFromRef(GitRef ref) {
        return GitRef2.of(Assertions.nonNull(baseRef), baseRule.named(ref.name()));
    }

    public GitRef2 resolve(RefTarget target, ObjectType artificial) {
        String path;
        if (target instanceof GitRef g) {
            path = g.name();
        } else if (target instanceof SymbolicRef symbolic) {
            path = symbolic.name();
        } else {
            throw new AppException();
        }
        return GitRef2.of(Assertions.nonNull(baseRef), this.fallbackRule.named(path).withFallback(artificial));
    }
}
