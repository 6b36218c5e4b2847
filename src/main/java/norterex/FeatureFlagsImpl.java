/*
 * Declares the boolean preference compare.binaryAsText, off by default and applied without a
 * restart.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

@QPropDescB(key = "compare.binaryAsText",
		def = false,
		needsRestart = false,
		desc = "Compare binary files line by line like text files.")
class FeatureFlagsImpl extends BooleanProperty {
}
