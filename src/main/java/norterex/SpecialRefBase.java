package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class SpecialRefBase extends ChangeStat {
    /**
     * Returns true for a local ChangeNode and for a DefaultRef.
     */
    public static boolean isSpecial(@NotNull ChangeStat ref) {
        // && binds tighter than ||, so a non-local ChangeNode is never special.
        return ref instanceof ChangeNode node && node.isLocal() || ref instanceof DefaultRef;
    }

    protected SpecialRefBase(@NotNull Source source, @NotNull GitRef ref) {
        super(source, ref);
    }
}
