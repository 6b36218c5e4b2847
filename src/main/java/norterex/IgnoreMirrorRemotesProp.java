/*
 * Boolean setting, default true and applied without restart, read by CommitNetCache when splitting
 * refs into reachability roots.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

class IgnoreMirrorRemotesProp extends @QPropDescB(
		key = "commitnet.ignoreMirrorRemotes",
		def = true,
		needsRestart = false,
		desc = "By default, NorteRex will ignore remote branches of 'mirror' remotes for evaluation of the 'pushable' state (and related states)."
) BooleanProperty {
}
