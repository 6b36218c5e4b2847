/*
 * Declares the integer property compare.loadFlags with default 0 through QPropDescI.
 */
package norterex;

import com.syntevo.q.core.prop.IntProperty;
import com.syntevo.q.core.prop.QPropDescI;

@QPropDescI(key = "compare.loadFlags",
		def = 0,
		desc = "Flags for loading compared files (`1` opens them read-only).")
class DefaultOptions extends IntProperty {
}
