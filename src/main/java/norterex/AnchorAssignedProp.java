/*
 * Declares an experimental boolean setting, off by default and applied without restart, that
 * attaches assigned intra-repository pull requests to their source branch.
 */
package norterex;

import com.syntevo.q.core.prop.QPropDescB;

class AnchorAssignedProp extends com.syntevo.q.core.prop.@QPropDescB(key = "standard.pullRequest.anchorAssignedToSourceBranch"
        , def = false
        , experimental = true
        , needsRestart = false
        , desc = """
        Set to `true` to display intra-repository pull requests assigned to the current user attached to the source \
        instead of the target branch.""") BooleanProperty {
}
