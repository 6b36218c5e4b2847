/*
 * Declares the boolean setting, on by default, that NodeComparator reads once to decide whether
 * favorite state is compared before group state and name.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.QPropDescB;

@QPropDescB(key = "repositories.sortFavoritesFirst",
		def = true,
        desc =
                "By default repositories marked as favorites are shown before groups and "
                        + "other repositories. To sort favorite repositories like non-favorite "
                        + "repositories, set this option to `false`."
)
class SortFavoritesFirstProp extends BooleanProperty {

}
