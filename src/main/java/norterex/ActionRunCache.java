package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Action run cache.
 */
class ActionRunCache {
	/**
	 * Data map.
	 */
	private final Map<CacheKey, ActionFetcher> map = new HashMap<>();

	/**
	 * Returns the data map.
	 *
	 * @return Data map
	 */
	public Map<CacheKey, ActionFetcher> getMap() {
		return map;
	}
}
