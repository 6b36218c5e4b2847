package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A branch or tag row: a ref with the ref it tracks and the commits ahead of/behind it. */
public class ChangeNode extends SpecialRefBase {
	private final @Nullable GitRef upstream;
	private final int ahead;
	private final int behind;

	public ChangeNode(@NotNull Source source, @NotNull GitRef ref, @Nullable GitRef upstream, int ahead, int behind) {
		super(source, ref);
		this.upstream = upstream;
		this.ahead = ahead;
		this.behind = behind;
	}

	/** The ref the ahead/behind counts are against. */
	public @Nullable GitRef getLocalBranch() {
		return upstream;
	}

	public @Nullable GitRef getBaseRef() {
		return upstream;
	}

	public int getAheadCount() {
		return ahead;
	}

	public int getBehindCount() {
		return behind;
	}

	public boolean isLocal() {
		return getRef().isLocalBranch();
	}

	public static @Nullable TagInfo getTagInfo(@NotNull SpecialRefBase ref, @NotNull LabelSource labelSource) {
		return ref.getRef().isTag() ? labelSource.getTagInfo(ref.getRef()) : null;
	}
}
