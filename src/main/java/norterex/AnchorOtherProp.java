/*
 * Declares an experimental boolean setting, off by default and applied without restart, that
 * anchors pull requests matched by no other rule to the source branch.
 */
package norterex;

import com.syntevo.q.core.prop.QPropDescB;

class AnchorOtherProp extends com.syntevo.q.core.prop.@QPropDescB(key = "standard.pullRequest.anchorOtherToSourceBranch"
        , def = false
        , experimental = true
        , needsRestart = false
        , desc = """
        Set to `true` to display intra-repository pull requests for which no other rules apply attached \
        to the source instead of the target branch.""") BooleanProperty {
}
