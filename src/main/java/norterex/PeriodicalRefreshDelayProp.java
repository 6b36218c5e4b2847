/*
 * Declares an integer setting that gives, in seconds, how often the open repository is refreshed
 * periodically as a fallback when file monitoring fails; the default of 0 turns this off.
 */
package norterex;

import com.syntevo.q.core.prop.IntProperty;
import com.syntevo.q.core.prop.QPropDescI;

@QPropDescI(key = "background.periodicalRefresh.delay",
        def = 0,
        desc =
                "NorteRex will automatically refresh the currently open repository if necessary, based on file monitoring events. "
                        + "If file monitoring does not work, it may be helpful to refresh based on periodical events. "
                        + "Here you can specify the delay\\/frequency in seconds for such events (`0` means off).")
class PeriodicalRefreshDelayProp extends IntProperty {
}
