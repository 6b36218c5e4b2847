/*
 * Declares an experimental boolean setting, off by default and applied without restart, that shows
 * pull requests at the remote source branch when the local one is absent.
 */
package norterex;

import com.syntevo.q.core.prop.QPropDescB;

class AnchorRemoteSourceProp extends com.syntevo.q.core.prop.@QPropDescB(key = "standard.pullRequest.anchorToRemoteSourceBranchIfLocalBranchIsNotPresent"
        , def = false
        , experimental = true
        , needsRestart = false
        , desc = """
        Set to `true` to display intra-repository pull requests at the remote source branch if the local \
        source branch is not present.""") BooleanProperty {
}
