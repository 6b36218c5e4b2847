/*
 * Holds the base and head URLs plus three naming rules, and builds web URLs for branches and refs.
 * Each resolve method joins baseRef with a path produced by one rule. baseRef must therefore be
 * non-null, which empty and failed provider states don't satisfy.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestRefs {
    @Nullable
    private final WebUrl headRef;
    @Nullable
    private final WebUrl baseRef;
    @NotNull
    private final ObjectType headRule;
    @NotNull
    private final ObjectType baseRule;
    @NotNull
    private final ObjectType fallbackRule;

    public PullRequestRefs(@Nullable WebUrl headRef, @Nullable WebUrl baseRef, @NotNull ObjectType headRule, @NotNull ObjectType baseRule, @NotNull ObjectType fallbackRule) {
        this.headRef = headRef;
        this.baseRef = baseRef;
        this.headRule = headRule;
        this.baseRule = baseRule;
        this.fallbackRule = fallbackRule;
    }

    @Nullable
    public WebUrl getHeadRef() {
        return headRef;
    }

    @Nullable
    public WebUrl getBaseRef() {
        return baseRef;
    }

    public WebUrl resolveFromBranch(CommitId branch) {
        // The branch's commit id is turned into a path by headRule.
        return WebUrl.of(Assertions.notNull(baseRef), headRule.named(branch.id()));
    }

    public WebUrl resolveFromRef(GitRef ref) {
        // The ref's name is turned into a path by baseRule.
        return WebUrl.of(Assertions.notNull(baseRef), baseRule.named(ref.name()));
    }

    public WebUrl resolve(RefTarget target, ObjectType artificial) {
        String path;
        if (target instanceof GitRef g) {
            path = g.name();
        } else if (target instanceof SymbolicRef symbolic) {
            path = symbolic.name();
        } else {
            throw new AppException();
        }
        // Only GitRef and SymbolicRef targets reach this line, since any other throws
        // AppException. Their name goes through fallbackRule, with the given artificial type as
        // its fallback.
        return WebUrl.of(Assertions.notNull(baseRef), this.fallbackRule.named(path).withFallback(artificial));
    }
}
