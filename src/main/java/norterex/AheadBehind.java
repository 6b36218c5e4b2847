package norterex;

import org.jetbrains.annotations.Nullable;

/** The sync mark of one commit against HEAD and its upstream; {@link #UNSET} when HEAD has no upstream. */
public record AheadBehind(@Nullable SyncInfo.Direction direction, boolean diverged, boolean remoteHead) {
	public static final AheadBehind UNSET = new AheadBehind(null, false, false);

	public static AheadBehind of(SyncInfo.Direction direction, boolean diverged, boolean remoteHead) {
		return new AheadBehind(direction, diverged, remoteHead);
	}
}
