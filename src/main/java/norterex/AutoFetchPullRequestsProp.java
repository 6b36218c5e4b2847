/*
 * Declares an experimental boolean setting, on by default, that turns automatic pull request
 * fetching on.
 */
package norterex;

import com.syntevo.q.core.prop.QPropDescB;

class AutoFetchPullRequestsProp extends com.syntevo.q.core.prop.@QPropDescB(key = "standard.pullRequests.autoFetch", def = true, experimental = true,
        desc = "Set to `true` to auto-fetch pull requests.") BooleanProperty {
}
