/*
 * Declares a boolean setting under the key core.merge.shortCommitMessage, default false, that
 * selects shorter merge commit messages instead of Git's verbose defaults.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

class ShortCommitMessageProperty extends @QPropDescB(
    key = "core.merge.shortCommitMessage",
    desc = "When merging, Git's verbose default messages are used. If you prefer shorter, easier readable messages (as default until NorteRex 5), set this value to `true`.",
    def = false
) BooleanProperty {
}
