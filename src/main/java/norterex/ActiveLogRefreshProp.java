/*
 * Declares a boolean setting, off by default and applied without restart, that per its description
 * adds the Log to periodic refresh when the delay setting is set.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

@QPropDescB(key = "background.periodicalRefresh.forActiveLog",
        def = false,
        needsRestart = false,
        desc = "Set to `true` in addition to system property `background.periodicalRefresh.delay` to have the Log refreshed periodically, too")
class ActiveLogRefreshProp extends BooleanProperty {
}
