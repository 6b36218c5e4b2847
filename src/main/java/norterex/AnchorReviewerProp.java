/*
 * Declares an experimental boolean setting, off by default and applied without restart, that moves
 * pull requests the current user reviews to their source branch.
 */
package norterex;

import com.syntevo.q.core.prop.QPropDescB;

class AnchorReviewerProp extends com.syntevo.q.core.prop.@QPropDescB(key = "standard.pullRequest.anchorReviewerToSourceBranch"
        , def = false
        , experimental = true
        , needsRestart = false
        , desc = """
        Set to `true` to display intra-repository pull requests for which the current user is a reviewer attached \
        to the source instead of the target branch.""") BooleanProperty {
}
